/*
 * Stores the player's current look in a Realm database and reads it back. LoadFromDB registers the
 * default configuration and replaces Player.Look's two lists with the saved rows. SaveAll opens
 * the default instance, so it uses that configuration once LoadFromDB has run earlier in the
 * process. SaveAll deletes every saved row and then writes one SavePiece per dressup and makeup
 * item.
 */
package com.mellevia.fashiongirl3;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DB {

    public void LoadFromDB(Context context){

        Realm.init(context);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("default.realm")
                .deleteRealmIfMigrationNeeded()
                .build();
        // Use the config
        Realm.setDefaultConfiguration(config);


        Realm realm = Realm.getInstance(config);

        RealmQuery<SavePiece> query = realm.where(SavePiece.class);
        RealmResults<SavePiece> savePieces = query.findAll();

        // The lists are cleared only when saved rows exist, so an empty store leaves the current
        // look as it is.
        if(savePieces.size() != 0){
            Player.Look.DressupLook.clear();
            Player.Look.MakeupLook.clear();
        }

        for(int i = 0 ; i < savePieces.size() ; i++) {
            Piece p = Piece.FromRealm(savePieces.get(i));
            // Any type other than "dressup" goes into the makeup list.
            if (p.getType().equals("dressup"))
                Player.Look.DressupLook.add(new LookItem(p));
            else
                Player.Look.MakeupLook.add(new LookItem(p));
        }
        realm.close();
    }

    public void SaveAll(Context context){
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<SavePiece> query = realm.where(SavePiece.class);
        RealmResults<SavePiece> savePieces = query.findAll();
        // The deletion is committed in its own transaction before any new row is written.
        savePieces.deleteAllFromRealm();

        realm.commitTransaction();

        List<LookItem> allLook = new ArrayList<>();
        allLook.addAll(Player.Look.DressupLook);
        allLook.addAll(Player.Look.MakeupLook);

        for(int i = 0 ; i< allLook.size() ; i++) {
            // Each item is committed in its own transaction, so if a write fails partway, the rows
            // committed before it stay stored.
            realm.beginTransaction();
            SavePiece s = realm.createObject(SavePiece.class);
            s.setPieceID(allLook.get(i).getPiece().getPieceID());
            s.setIconID(allLook.get(i).getPiece().getIconID());
            s.setzIndex(allLook.get(i).getPiece().getzIndex());
            s.setCategoryName(allLook.get(i).getPiece().getCategoryName());
            s.setRemovable(allLook.get(i).getPiece().isRemovable());
            s.setMultiType(allLook.get(i).getPiece().isMultiType());
            s.setType(allLook.get(i).getPiece().getType());
            realm.commitTransaction();
        }
        realm.close();
    }
}
