/*
 * Describes one wearable item: its ID, the drawable name of its icon (resolved with getIdentifier
 * by the activities), a z-index, removable and multi-type flags, a category and a type, each with
 * a getter and setter. FromRealm builds a Piece from a SavePiece.
 */
package com.mellevia.fashiongirl3;

public class Piece
{
    private String pieceID;
    private String iconID;
    private int zIndex;
    private boolean removable;
    private boolean multiType;
    private String categoryName;
    private String type;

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

    /**
     * Copies all seven fields into a new Piece, so later setter calls on the result leave the
     * SavePiece unchanged; string fields refer to the same immutable strings.
     */
    public static Piece FromRealm(SavePiece savePiece)
    {
        Piece piece = new Piece();
        piece.setPieceID(savePiece.getPieceID());
        piece.setzIndex(savePiece.getzIndex());
        piece.setMultiType(savePiece.isMultiType());
        piece.setCategoryName(savePiece.getCategoryName());
        piece.setIconID(savePiece.getIconID());
        piece.setRemovable(savePiece.isRemovable());
        piece.setType(savePiece.getType());
        return piece;
    }
}
