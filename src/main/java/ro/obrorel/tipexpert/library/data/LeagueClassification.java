/*
 * Holds one stage's standings for a league: the top entries, the user's own entry, and the entries
 * just before and after it. getMyPositions joins the last three into one run, so the user's entry
 * appears between its neighbours. Every field can also be replaced through its setter.
 */
package ro.obrorel.tipexpert.library.data;

import java.util.Vector;

public class LeagueClassification {

    private int stage;
    private Vector<LeagueEntry> top100;
    private LeagueEntry myPosition;
    private Vector<LeagueEntry> beforeMe;
    private Vector<LeagueEntry> afterMe;


    public LeagueClassification(int stage, Vector<LeagueEntry> top100, LeagueEntry myPosition, Vector<LeagueEntry> beforeMe, Vector<LeagueEntry> afterMe) {
        this.top100 = top100;
        this.myPosition = myPosition;
        this.beforeMe = beforeMe;
        this.afterMe = afterMe;
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public Vector<LeagueEntry> getTop100() {
        return top100;
    }

    public void setTop100(Vector<LeagueEntry> top100) {
        this.top100 = top100;
    }

    public LeagueEntry getMyPosition() {
        return myPosition;
    }

    public void setMyPosition(LeagueEntry myPosition) {
        this.myPosition = myPosition;
    }

    public Vector<LeagueEntry> getBeforeMe() {
        return beforeMe;
    }

    public void setBeforeMe(Vector<LeagueEntry> beforeMe) {
        this.beforeMe = beforeMe;
    }

    public Vector<LeagueEntry> getAfterMe() {
        return afterMe;
    }

    public void setAfterMe(Vector<LeagueEntry> afterMe) {
        this.afterMe = afterMe;
    }

    /**
     * For example, two entries before, the user's entry and three after give six entries, with the
     * user's at index 2. Both vectors must be non-null, and a null myPosition is added as a null
     * element.
     */
    public Vector<LeagueEntry> getMyPositions() {
        Vector<LeagueEntry> result = new Vector<LeagueEntry>();
        result.addAll(beforeMe);
        result.add(myPosition);
        result.addAll(afterMe);
        return result;
    }



}
