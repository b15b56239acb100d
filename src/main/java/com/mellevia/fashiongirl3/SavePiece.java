/*
 * Realm-persisted record with the same seven attributes Player sets on a Piece: ID, category,
 * icon, z-index, type, removable and multi-type. It adds no behaviour beyond plain getters and
 * setters.
 */
package com.mellevia.fashiongirl3;

import io.realm.RealmObject;

public class SavePiece extends RealmObject {
    private boolean multiType;
    private String pieceID;
    private String categoryName;
    private String iconID;
    private int zIndex;
    private String type;
    private boolean removable;

    public boolean isMultiType() {
        return multiType;
    }

    public void setMultiType(boolean multiType) {
        this.multiType = multiType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPieceID() {
        return pieceID;
    }

    public void setPieceID(String pieceID) {
        this.pieceID = pieceID;
    }

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
