/*
 * Wraps one Piece, set through setPiece or the one-argument constructor, next to a public Image
 * string.
 */
package com.mellevia.fashiongirl3;

public class LookItem
{
    public Piece Piece;
    public String Image;
    public Piece getPiece()
	{
		return Piece;
	}
	public void setPiece(Piece piece)
	{
		Piece = piece;
	}
    public LookItem()
    {
    }
    public LookItem(Piece p)
    {
        setPiece(p);
    }
}
