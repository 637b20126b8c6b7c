/*
 * Read-only holder of two string lists and a Scores object; scores stays null when the parsed data
 * has none.
 */
package com.evdanix.msj.entity;

import java.util.List;

/**
 * The teacher's comment texts and, once rated, the user's scores.
 */
public class ScoresAllInfo {
    private List<String> massageStyleText;
    private List<String> comtent;
    private Scores scores;

    public List<String> getMassageStyleText() {
        return massageStyleText;
    }

    public List<String> getComtent() {
        return comtent;
    }

    public Scores getScores() {
        return scores;
    }
}
