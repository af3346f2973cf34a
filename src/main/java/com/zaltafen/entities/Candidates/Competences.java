package com.zaltafen.entities.Candidates;

import com.zaltafen.entities.Competences.Score;

import java.util.List;

/**
 * The candidate's competence evaluation. IdStatus 0 is not started, 1 started and 2 done; the
 * app sets 1 and 2 itself while the candidate answers.
 */
public class Competences {

    private long Id;
    /**
     * Any value other than 1 or 2, including 0, makes both isStarted and isDone return false.
     */
    private short IdStatus;
    private boolean Enabled;
    private List<Score> Scores;
    private String GraphicUrl;
    private String PdfUrl;

    public boolean isStarted() {
        return IdStatus == 1;
    }

    public boolean isDone() {
        return IdStatus == 2;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setIdStatus(short idStatus) {
        IdStatus = idStatus;
    }

    /**
     * Returns the stored list itself; null when none was set.
     */
    public List<Score> getScores() {
        return Scores;
    }

    public String getGraphicUrl() {
        return GraphicUrl;
    }

    public String getPdfUrl() {
        return PdfUrl;
    }
}
