/*
 * Plain mutable holder of three ints, r, localId and global_id, each with a getter and a setter;
 * each field is 0 until it is set.
 */
package pl.calnevia.a4funrallyteam.temp;

public class Duplicates {

    int r;
    int localId;

    int global_id;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }



    public int getGlobal_id() {
        return global_id;
    }

    public void setGlobal_id(int global_id) {
        this.global_id = global_id;
    }


}
