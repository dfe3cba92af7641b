/*
 * Holds a grid of float vectors as nested Vectors: an outer Vector of rows indexed by y, each row
 * a Vector of cells indexed by x, and each cell a Vector of Float values indexed by z. Every
 * accessor takes (x, y) but looks up row y first, then cell x. Cells are independent, so AddValue
 * and InsertValue can leave cells with different lengths.
 */
package at.ixdavan.genome.applicationserver.genesis.ejb.SOM;

import java.io.Serializable;
import java.util.Vector;

public class ServerSideSOMMatrix implements Serializable {
    private Vector RowVector;
    /**
     * Fills every cell with Dimension zeros; for example, Width 3, Height 2 and Dimension 4 give 2
     * rows of 3 cells, 24 Floats in all.
     */
    public ServerSideSOMMatrix( int Width, int Height, int Dimension ) {
        RowVector = new Vector();
        for (int y = 0; y < Height; y++) {
            Vector Dummy1 = new Vector(Width);
            for (int x=0; x < Width; x++) {
                Vector Dummy2 = new Vector(Dimension);
                for (int z = 0; z < Dimension; z++) {
                    Dummy2.add(new Float(0));
                }
                Dummy1.add(Dummy2);
            }
            RowVector.add(Dummy1);
        }
    }
    /**
     * The given Vector becomes the storage itself, so it must already have the row, cell and Float
     * nesting.
     */
    public ServerSideSOMMatrix( Vector content ) {
        this.RowVector = content;
    }
    public Vector GetContent() {
        return this.RowVector;
    }
    public void SetContent( Vector content ) {
        this.RowVector = content;
    }
    /**
     * Appends to the end of cell (x, y), so that cell's GetDimension grows by one.
     */
    public void AddValue( int x, int y, float Value ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        Dummy2.add(new Float(Value));
    }
    /**
     * Shifts the entries at Index and above up by one; Index may equal the current size, which
     * appends.
     */
    public void InsertValue( int x, int y, int Index, float Value ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        Dummy2.insertElementAt(new Float(Value),Index);
        }
        
    public int GetDimension( int x, int y ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        return Dummy2.size();
    }
    public float GetValue( int x, int y, int z ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        return ((Float) Dummy2.get(z)).floatValue();
    }
    
    /**
     * Returns the cell's own Vector, so changes made through it change the matrix.
     */
    public Vector GetVector( int x, int y ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        return Dummy2;
    }
    
    /**
     * Replaces an existing entry, so z must be below the cell's current size, unlike AddValue.
     */
    public void SetValue( int x, int y, int z, float Value ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        Dummy2.set(z, new Float(Value));
    }
    public void PrintVector( int x, int y ) {
        Vector Dummy1 = (Vector) RowVector.get(y);
        Vector Dummy2 = (Vector) Dummy1.get(x);
        System.out.println("Vector " + Dummy2);
    }
}
