/*
 * Keeps one shared dress-up state. Construction parses the raw XML resource four times, once each
 * for items, connections, conflicts and defaults, into static lists, then seeds Look with the
 * default pieces. LoadAllItems has to run first, because the later steps find pieces in AllItems
 * by ID or icon. AddCloth calls ValidateMove, which edits Look's dressup and makeup lists in place
 * and returns true only when the caller still has to add the piece. AddCloth then adds it, and for
 * multi-type pieces also adds the partners that share its icon, before asking Look to refresh.
 * resetLook and resetMakeup rebuild all or part of Look.
 */
package com.mellevia.fashiongirl3;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Player {

    /**
     * These Piece objects are built from the defaults section and are not the AllItems objects.
     * Later steps use only their PieceID, to look up the AllItems entry that goes into Look.
     */
    private static List<Piece> DefaultItems;
    public static CurrentLook Look;
    /**
     * Pairs of category names. Adding an item of either category removes every worn dressup item
     * of the other category.
     */
    private static List<Pair<Category>> Conflicts;
    /**
     * Pairs of AllItems pieces. Adding the primary also puts on the secondary. An item from the
     * secondary's category is refused while something with the primary's icon is worn.
     */
    private static List<Pair<Piece>> Connections;
    /**
     * Every piece from the clothes section, in document order. It is the master list that every
     * lookup scans linearly.
     */
    private static List<Piece> AllItems;
    /**
     * Static initializers run in textual order, so a field declared after this line with its own
     * initializer would overwrite what the constructor set.
     */
    private static Player ourInstance = new Player();
    public static Player getInstance() {
        return ourInstance;
    }
    private Player() {

        Look = new CurrentLook();
        DefaultItems = new ArrayList<>();
        Connections = new ArrayList<>();
        Conflicts = new ArrayList<>();
        AllItems = new ArrayList<>();

        // AllItems must be full before the steps below, because they compare icons across it or
        // resolve piece IDs in it.
        LoadAllItems();
        // The returned count is discarded. The call is there only because it sets multiType on
        // every piece that shares an icon.
        for (int i = 0; i < AllItems.size(); i++)
            GetPieceCount(AllItems.get(i));
        LoadConnections();
        LoadConflicts();
        LoadDefaults();

    }

    /**
     * Returns the PieceID of the first worn dressup item in the "backgrounds" category, or null
     * when none is worn. MakeupLook is not searched.
     */
    public String getBg(){
        for(int i = 0; i < Look.DressupLook.size(); i++)
        {
            if (Look.DressupLook.get(i).Piece.getCategoryName().equals("backgrounds")) {
                return Look.DressupLook.get(i).Piece.getPieceID() ;
            }
        }
        return null;
    }

    public static void UpdateLook(FrameLayout Layout, boolean isDressable, ImageView bg)
    {
        Look.UpdateLook(Layout, isDressable, bg);
    }

    /**
     * Every item under each clothes category becomes a Piece. Type defaults to "dressup" and
     * removable defaults to false. getElementsByTagName matches descendants at any depth.
     */
    private static void LoadAllItems()
    {

        Document dom = getDocument(App.getContext().getResources().openRawResource(R.raw.everything));
        Element Element = dom.getDocumentElement();

        Element clothes = (Element) Element.getElementsByTagName("clothes").item(0);

        NodeList clothNodeArray = clothes.getElementsByTagName("category");
        NodeList Icons = clothes.getElementsByTagName("categoryicons");
        for (int i = 0; i < clothNodeArray.getLength(); i++)
        {
            Element ClothCategory = (Element) clothNodeArray.item(i);
            NodeList clothArray = ClothCategory.getElementsByTagName("item");
            for(int j = 0; j < clothArray.getLength(); j++)
            {
                Element cloth = (Element) clothArray.item(j);

                Piece newCloth = new Piece();
                newCloth.setPieceID(cloth.getAttribute("name"));
                // getAttribute returns an empty string for an absent attribute, and parseInt
                // rejects that with NumberFormatException, so every item needs a numeric zindex.
                int zIndex = Integer.parseInt(cloth.getAttribute("zindex"));
                newCloth.setzIndex(zIndex);
                if (ClothCategory.hasAttribute("type"))
                    newCloth.setType(ClothCategory.getAttribute("type"));
                else
                    newCloth.setType("dressup");
                // The icon is matched by position j in the categoryicons element with the same
                // name, so that list must keep the same order and have at least as many items.
                NodeList iconsForCategory = GetIconsForCategory(Icons, ClothCategory.getAttribute("name"));
                Node iconNode = iconsForCategory.item(j);
                newCloth.setIconID(((Element)iconNode).getAttribute("name"));
                newCloth.setCategoryName(ClothCategory.getAttribute("name"));
                // This starts false. GetPieceCount later sets it for pieces that share an icon.
                newCloth.setMultiType(false);
                if (ClothCategory.hasAttribute("canRemove"))
                {
                    // Only the exact string "true" makes a piece removable.
                    newCloth.setRemovable(ClothCategory.getAttribute("canRemove").equals("true"));
                }
                else
                    newCloth.setRemovable(false);
                AllItems.add(newCloth);
            }
        }

    }
    /**
     * Returns the item elements of the first categoryicons element whose name matches
     * CategoryName, or null when none matches.
     */
    private static NodeList GetIconsForCategory(NodeList Icons, String CategoryName)
    {
        Element icon;
        for (int i = 0; i < Icons.getLength(); i++)
        {
            icon = (Element) Icons.item(i);
            if (icon.getAttribute("name").equals(CategoryName)) {
                return icon.getElementsByTagName("item");
            }
        }
        return null;
    }
    /**
     * Exact-match linear search that returns the first piece with this ID, or null when no piece
     * has it.
     */
    private static Piece GetPieceByPieceID(String PieceID)
    {
        for(int i = 0; i < AllItems.size(); i++)
        {
            if (AllItems.get(i).getPieceID().equals(PieceID))
                return AllItems.get(i);
        }
        return null;
    }
    /**
     * Counts the pieces whose iconID equals this piece's, the piece itself included. For example,
     * if pieces A and B both have icon X, the count is 2 and both get multiType true. A count of 1
     * changes nothing, and a flag is never reset to false.
     */
    private static int GetPieceCount(Piece piece)
    {
        int count = 0;
        for (int i = 0; i < AllItems.size(); i++)
        {
            if (AllItems.get(i).getIconID().equals(piece.getIconID()))
                count++;
        }

        if (count >= 2)
        {
            for (int i = 0; i < AllItems.size(); i++) {
                if (AllItems.get(i).getIconID().equals(piece.getIconID()))
                    AllItems.get(i).setMultiType(true);
            }
        }

        return count;
    }

    /**
     * Returns a new list, in AllItems order, of the pieces in the category whose type equals Type
     * or is "none".
     */
    public static List<Piece> GetPieces(String CategoryName, String Type)
    {
        List<Piece> pieces = new ArrayList<>();

        for(int i = 0; i < AllItems.size(); i++)
        {
            if ((AllItems.get(i).getCategoryName().equals(CategoryName)) && (AllItems.get(i).getType().equals(Type) || (AllItems.get(i).getType().equals("none"))))
            {
                pieces.add(AllItems.get(i));
            }
        }
        return pieces;
    }

    /**
     * Each conflict pair reads only its first two category children, and only their names are set.
     */
    private static void LoadConflicts()
    {
        NodeList categories;

        Document dom = getDocument(App.getContext().getResources().openRawResource(R.raw.everything));
        Element Element = dom.getDocumentElement();

        Element conflictNode = (Element) Element.getElementsByTagName("conflicts").item(0);

        NodeList conflictArray = conflictNode.getElementsByTagName("pair");
        for (int i = 0; i < conflictArray.getLength(); i++)
        {
            Element conflict = (Element) conflictArray.item(i);
            Pair<Category> newConflict = new Pair<>();

            categories = conflict.getElementsByTagName("category");
            Category primary = new Category();
            primary.setName(((Element) categories.item(0)).getAttribute("name"));
            Category secondary = new Category();
            secondary.setName(((Element) categories.item(1)).getAttribute("name"));

            newConflict.setPrimary(primary);
            newConflict.setSecondary(secondary);

            Conflicts.add(newConflict);
        }
    }

    /**
     * Both ends are resolved against AllItems, so a connection holds the same objects the look
     * uses. An unknown ID leaves null in the pair.
     */
    private static void LoadConnections()
    {
        NodeList connection;

        Document dom = getDocument(App.getContext().getResources().openRawResource(R.raw.everything));
        Element Element = dom.getDocumentElement();

        Element connectionsNode = (Element) Element.getElementsByTagName("connections").item(0);
        NodeList connectionArray = connectionsNode.getElementsByTagName("pair");
        for (int i = 0; i < connectionArray.getLength(); i++)
        {
            Element pair = (Element) connectionArray.item(i);
            Pair<Piece> newConnection = new Pair<>();

            connection = pair.getElementsByTagName("item");
            Piece primary = GetPieceByPieceID(((Element) connection.item(0)).getAttribute("name"));
            Piece secondary = GetPieceByPieceID(((Element) connection.item(1)).getAttribute("name"));

            newConnection.setPrimary(primary);
            newConnection.setSecondary(secondary);

            Connections.add(newConnection);
        }
    }

    /**
     * Each defaults category contributes its first item. Removable defaults to true here, while
     * LoadAllItems defaults it to false.
     */
    private static void LoadDefaults()
    {

        Document dom = getDocument(App.getContext().getResources().openRawResource(R.raw.everything));
        Element Element = dom.getDocumentElement();

        NodeList defaultsArray = Element.getElementsByTagName("defaults");
        Element defaultsNode = (Element) defaultsArray.item(0);
        NodeList defaultArray = defaultsNode.getElementsByTagName("category");
        for (int i = 0; i < defaultArray.getLength(); i++)
        {
            Element defaultCategory = (Element) defaultArray.item(i);
            Element Item = (Element) defaultCategory.getElementsByTagName("item").item(0);

            Piece defaultPiece = new Piece();
            defaultPiece.setPieceID(Item.getAttribute("name"));
            if (defaultCategory.hasAttribute("type"))
                defaultPiece.setType(defaultCategory.getAttribute("type"));
            else
                defaultPiece.setType("dressup");
            int zIndex = Integer.parseInt(Item.getAttribute("zindex"));
            defaultPiece.setzIndex(zIndex);
            if (defaultCategory.hasAttribute("canRemove"))
            {
                defaultPiece.setRemovable(defaultCategory.getAttribute("canRemove").equals("true"));
            }
            else
                defaultPiece.setRemovable(true);
            DefaultItems.add(defaultPiece);

        }
        // Copies multiType from the first AllItems entry with the same ID. A default with no match
        // keeps false.
        for(int i = 0; i < DefaultItems.size(); i++)
        {
            for(int j = 0; j < AllItems.size(); j++)
            {
                if (DefaultItems.get(i).getPieceID().equals(AllItems.get(j).getPieceID()))
                {
                    DefaultItems.get(i).setMultiType(AllItems.get(j).isMultiType());
                    break;
                }
            }
        }
        for(int i = 0; i < DefaultItems.size(); i++)
        {
            // The AllItems piece is the one put into Look, so its type, category and icon come
            // from the clothes section. A "dressup" type goes to DressupLook and any other type
            // goes to MakeupLook.
            Piece piece = GetPieceByPieceID(DefaultItems.get(i).getPieceID());
            LookItem item = new LookItem(piece);
            if (piece.getType().equals("dressup"))
                Look.DressupLook.add(item);
            else
                Look.MakeupLook.add(item);
        }
    }

    /**
     * Parses the stream with a default DocumentBuilderFactory. It logs the message and returns
     * null on a parse, IO or configuration error.
     */
    private static Document getDocument(InputStream inputStream )
    {
        Document doc;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            // try-with-resources closes the raw resource stream whether parsing succeeds or
            // throws.
            try( InputStream stream = inputStream ){
                InputSource is = new InputSource( stream );
                doc = db.parse( is );
            } catch( SAXException e ){
                Log.e("Error: ", e.getMessage() );
                return null;
            } catch( IOException e ){
                Log.e("Error: ", e.getMessage() );
                return null;
            }
        } catch( ParserConfigurationException e ){
            Log.e("Error: ", e.getMessage() );
            return null;
        }
        return doc;
    }

    /**
     * True when any worn dressup item has one of the two piece IDs checked. Only DressupLook is
     * searched.
     */
    public boolean isAsianModel(){
        boolean show = false;
        for(int i = 0; i < Look.DressupLook.size(); i++)
        {
            if(Look.DressupLook.get(i).Piece.getPieceID().equals("skin07") || Look.DressupLook.get(i).Piece.getPieceID().equals("skin06")){
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * Adds the piece only when ValidateMove returns true. A piece that is not multi-type always
     * goes to DressupLook, whatever its type.
     */
    public void AddCloth(FrameLayout Layout, Piece piece, ImageView bg)
    {
        if (ValidateMove(Layout, piece, bg)) {

            LookItem item = new LookItem(piece);

            // For example, take a dressup piece with icon X where AllItems also holds a makeup
            // piece with icon X. The dressup piece goes to DressupLook and the makeup piece goes
            // to MakeupLook.
            if (piece.isMultiType()) {
                if (piece.getType().equals("dressup")){
                    Look.DressupLook.add(item);
                    for(int i = 0; i < AllItems.size(); i++) {
                            if (AllItems.get(i).getIconID().equals(piece.getIconID())) {
                                if (AllItems.get(i).getType().equals("makeup")) {
                                    Look.MakeupLook.add(new LookItem(AllItems.get(i)));
                                }
                            }
                    }
                }
                else {
                    Look.MakeupLook.add(item);
                    for(int i = 0; i < AllItems.size(); i++) {
                            if (AllItems.get(i).getIconID().equals(piece.getIconID())) {
                                if (AllItems.get(i).getType().equals("dressup")) {
                                    Look.DressupLook.add(new LookItem(AllItems.get(i)));
                                }
                            }
                    }
                }
            } else {
                Look.DressupLook.add(item);
            }

        }
        // This refresh runs even when ValidateMove returned false, because that call may already
        // have changed both lists. isDressable is false only for makeup pieces.
        Look.UpdateMakup();
        if (piece.getType().equals("makeup"))
        {
            Look.UpdateLook(Layout, false, bg);
        }
        else
        {
            Look.UpdateLook(Layout, true, bg);
        }
    }

    /**
     * Empties both lists and re-adds the defaults the same way LoadDefaults does. Unlike AddCloth,
     * it calls UpdateLook before UpdateMakup.
     */
    public void resetLook(FrameLayout Layout, boolean isDressable, ImageView bg)
    {
        while (Look.DressupLook.size() > 0)
        {
            Look.DressupLook.remove(0);
        }
        while (Look.MakeupLook.size() > 0)
        {
            Look.MakeupLook.remove(0);
        }

        for(int i = 0; i < DefaultItems.size(); i++)
        {
            Piece piece = GetPieceByPieceID(DefaultItems.get(i).getPieceID());
            LookItem item = new LookItem(piece);
            if (piece.getType().equals("dressup"))
                Look.DressupLook.add(item);
            else
                Look.MakeupLook.add(item);
        }
        Look.UpdateLook(Layout, isDressable, bg);
        Look.UpdateMakup();
    }

    /**
     * Removes items in the eight listed categories from both lists. It then adds four fixed
     * pieces, two to each list.
     */
    public void resetMakeup(FrameLayout Layout, boolean isDressable, ImageView bg)
    {

        for(int i = 0; i < Look.DressupLook.size(); i++)
        {
            String catName = Look.DressupLook.get(i).Piece.getCategoryName();
            if (catName.equals("eyebrow") || catName.equals("eyeliner") || catName.equals("mascara") || catName.equals("lips")
                    || catName.equals("blush") || catName.equals("eyeshadow") || catName.equals("lens") || catName.equals("crystal"))
            {
                Look.DressupLook.remove(i);
                // remove shifts later items left. For example, after removing index 2, i--
                // followed by i++ rechecks index 2, which now holds the next item.
                i--;
            }
        }
        for(int i = 0; i < Look.MakeupLook.size(); i++)
        {
            String catName = Look.MakeupLook.get(i).Piece.getCategoryName();
            if (catName.equals("eyebrow") || catName.equals("eyeliner") || catName.equals("mascara") || catName.equals("lips")
                    || catName.equals("blush") || catName.equals("eyeshadow") || catName.equals("lens") || catName.equals("crystal"))
            {
                Look.MakeupLook.remove(i);
                i--;
            }
        }

        // GetPieceByPieceID returns null for an ID absent from AllItems, and that value is passed
        // straight to LookItem.
        Look.DressupLook.add(new LookItem(GetPieceByPieceID("nude_lips")));
        Look.MakeupLook.add(new LookItem(GetPieceByPieceID("nude_lips_large")));
        Look.DressupLook.add(new LookItem(GetPieceByPieceID("eyebrows1")));
        Look.MakeupLook.add(new LookItem(GetPieceByPieceID("eyebrow_large1")));
        Look.UpdateLook(Layout, isDressable, bg);
        Look.UpdateMakup();
    }

    /**
     * Returns true when the caller should add ToAdd. It returns false when the piece was already
     * placed, swapped, toggled off or refused here. The steps run in order: hat backs,
     * connections, conflicts, then the same-category check.
     */
    private boolean ValidateMove(FrameLayout Layout, Piece ToAdd, ImageView bg)
    {
        boolean found;
        // Records which worn hats just had their back piece removed.
        Hashtable<String, Boolean> hats = new Hashtable<>();
        // For example, while hat1 and hat1back are worn, adding hat2 removes hat1back and adds a
        // synthetic hat2back with zIndex 5 in category "extra". If hat2 is not multi-type, the
        // same-category step then swaps hat1 for hat2. Adding hat1 again instead removes hat1back,
        // and no new back is added.
        if (ToAdd.getCategoryName().equals("head_accessory"))
        {
            for (int i = 0; i < Look.DressupLook.size(); i++)
            {
                String name = Look.DressupLook.get(i).Piece.getPieceID();
                // matches tests the whole string, so only the exact IDs "hat1" and "hat2" qualify.
                if (name.matches("hat1|hat2"))
                {
                    for (int k = 0; k < Look.DressupLook.size(); k++)
                    {
                        if (Look.DressupLook.get(k).Piece.getPieceID().equals(name + "back"))
                        {
                            Look.DressupLook.remove(k);
                            hats.put(name, true);
                        }
                    }
                }
            }
            if (!hats.containsKey(ToAdd.getPieceID()))
                if (ToAdd.getPieceID().matches("hat1|hat2"))
                {
                    Piece hat = new Piece();
                    hat.setPieceID(ToAdd.getPieceID() + "back");
                    hat.setzIndex(5);
                    hat.setType("dressup");
                    hat.setIconID(ToAdd.getPieceID() + "back");
                    hat.setCategoryName("extra");
                    Look.DressupLook.add(new LookItem(hat));
                }
        }
        // Connections are checked in list order. The first one whose primary is ToAdd is applied,
        // and then the loop stops.
        for (int i = 0; i < Connections.size(); i++)
        {
            Pair<Piece> compare = Connections.get(i);
            if (compare.getPrimary().getPieceID().equals(ToAdd.getPieceID()))
            {
                found = false;
                for (int k = 0; k < Look.DressupLook.size(); k++)
                {
                    if (Look.DressupLook.get(k).Piece.getCategoryName().equals(compare.getSecondary().getCategoryName()))
                    {
                        // setPiece swaps the piece in place, so the item keeps its position in the
                        // list.
                        Look.DressupLook.get(k).setPiece(compare.getSecondary());
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    Look.DressupLook.add(new LookItem(compare.getSecondary()));
                }
                break;
            }
            else if (compare.getSecondary().getCategoryName().equals(ToAdd.getCategoryName())) {
                // ToAdd is refused while a worn dressup item shares the primary's icon, which
                // keeps the connected secondary fixed.
                for (int k = 0; k < Look.DressupLook.size(); k++)
                {
                    if (Look.DressupLook.get(k).Piece.getIconID().equals(compare.getPrimary().getIconID()))
                        return false;
                }
            }
        }

        // Adding to either side of a conflict evicts every worn item of the other category.
        for (int i = 0; i < Conflicts.size(); i++)
        {
            // remove(k--) steps the index back so that the item shifted into slot k is still
            // checked.
            if (Conflicts.get(i).getPrimary().getName().equals(ToAdd.getCategoryName()))
            {
                for (int k = 0; k < Look.DressupLook.size(); k++)
                {
                    if (Look.DressupLook.get(k).Piece.getCategoryName().equals(Conflicts.get(i).getSecondary().getName()))
                        Look.DressupLook.remove(k--);
                }
            }
            if (Conflicts.get(i).getSecondary().getName().equals(ToAdd.getCategoryName()))
            {
                for (int k = 0; k < Look.DressupLook.size(); k++)
                {
                    if (Look.DressupLook.get(k).Piece.getCategoryName().equals(Conflicts.get(i).getPrimary().getName()))
                        Look.DressupLook.remove(k--);
                }
            }
        }

        // The first worn dressup item in ToAdd's category decides the outcome, and every branch
        // returns false. MakeupLook is not checked here.
        for (int i = 0; i < Look.DressupLook.size(); i++)
        {
            if (Look.DressupLook.get(i).Piece.getCategoryName().equals(ToAdd.getCategoryName()))
            {
                if (Look.DressupLook.get(i).Piece.getIconID().equals(ToAdd.getIconID()))
                {
                    // Picking a worn removable item again toggles it off. That also removes the
                    // first makeup item with the same icon. A non-removable item stays as it is.
                    if (ToAdd.isRemovable())
                    {
                        Look.DressupLook.remove(i);
                        for (int k = 0; k < Look.MakeupLook.size(); k++)
                        {
                            if (Look.MakeupLook.get(k).Piece.getIconID().equals(ToAdd.getIconID()))
                            {
                                Look.MakeupLook.remove(k);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // A different multi-type item clears its whole category from both lists. It
                    // then adds every AllItems piece that shares ToAdd's icon to the list matching
                    // its type, so AddCloth adds nothing more.
                    if (ToAdd.isMultiType())
                    {
                        for (int k = 0; k < Look.DressupLook.size(); k++)
                        {
                            if (Look.DressupLook.get(k).Piece.getCategoryName().equals(ToAdd.getCategoryName()))
                            {
                                Look.DressupLook.remove(k);
                                k--;
                            }
                        }
                        for (int k = 0; k < Look.MakeupLook.size(); k++)
                        {
                            if (Look.MakeupLook.get(k).Piece.getCategoryName().equals(ToAdd.getCategoryName()))
                            {
                                Look.MakeupLook.remove(k);
                                k--;
                            }
                        }
                        for(int j = 0; j < AllItems.size(); j++) {
                            if (AllItems.get(j).getIconID().equals(ToAdd.getIconID())) {
                                if (AllItems.get(j).getType().equals("dressup")) {
                                    Look.DressupLook.add(new LookItem(AllItems.get(j)));
                                }
                                else
                                    Look.MakeupLook.add(new LookItem(AllItems.get(j)));
                            }
                        }
                        return false;
                    }
                    else
                        Look.DressupLook.get(i).setPiece(ToAdd);
                }
                return false;
            }
        }
        // Reached only when no worn dressup item shares ToAdd's category.
        return true;
    }
}
