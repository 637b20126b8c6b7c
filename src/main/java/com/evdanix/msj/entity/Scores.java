/*
 * Read-only holder of four integer ratings and a comment; the ratings are only numbered, and this
 * class gives them no meaning.
 */
package com.evdanix.msj.entity;

/**
 * The four ratings and the comment the user gave a teacher.
 */
public class Scores {
    private int score1;
    private int score2;
    private int score3;
    private int score4;
    private String comment;

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
    }

    public int getScore3() {
        return score3;
    }

    public int getScore4() {
        return score4;
    }

    public String getComment() {
        return comment;
    }
}
