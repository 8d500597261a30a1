/*
 * Holds four plain values: a more-hot flag, plus the visibility, text and position of a separator.
 * They are set and read through accessors, with no logic between them.
 */
package com.cytavel.evvivio.bean.comment;

public class HotCommentParam {
    private boolean hasMoreHot;
    private boolean showSeparation;
    private String separationText;
    /**
     * This defaults to 0 and is stored as given. Nothing here checks it against any list size, so
     * callers must keep it in range.
     */
    private int separationPosition;

    public boolean isShowSeparation() {
        return showSeparation;
    }

    public void setShowSeparation(boolean showSeparation) {
        this.showSeparation = showSeparation;
    }

    public String getSeparationText() {
        return separationText;
    }

    public void setSeparationText(String separationText) {
        this.separationText = separationText;
    }

    public boolean isHasMoreHot() {
        return hasMoreHot;
    }

    public void setHasMoreHot(boolean hasMoreHot) {
        this.hasMoreHot = hasMoreHot;
    }

    public int getSeparationPosition() {
        return separationPosition;
    }

    public void setSeparationPosition(int separationPosition) {
        this.separationPosition = separationPosition;
    }
}
