/*
 * Holds a name, rank, score and ID that are fixed at construction, since there are no setters. The
 * no-argument constructor leaves them null and zero. Every getter is synchronized on the instance.
 */
package com.ralretia.game;

public abstract class PlayerData  {

    private String fName;
    private int fRank;
    private int fScore;
    private int fID;

    public PlayerData() {
    }

    public PlayerData(String name, int rank, int score, int ID) {
        fName = name;
        fRank = rank;
        fScore = score;
        fID = ID;
    }

    public synchronized String getName() {
        return fName;
    }

    public synchronized int getRank() {
        return fRank;
    }

    public synchronized int getScore() {
        return fScore;
    }

    public synchronized int getID() {
        return fID;
    }

}
