/*
 * Snapshot of one match's state for serialization: whether the match has finished and whether the
 * player's last move won. The finished flag's setter is named setFinished, while its getter is
 * getIsFinished.
 */
package com.garretia.scopapro.game.serializable;

import java.io.Serializable;

public class SPMatchSerializable implements Serializable {

    private static final long serialVersionUID = 2L;

    private boolean isFinished;
    private boolean isPlayerLastMoveWinner;

    public boolean getIsFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public boolean getIsPlayerLastMoveWinner() {
        return isPlayerLastMoveWinner;
    }

    public void setIsPlayerLastMoveWinner(boolean isPlayerLastMoveWinner) {
        this.isPlayerLastMoveWinner = isPlayerLastMoveWinner;
    }

    public SPMatchSerializable(boolean isFinished, boolean isPlayerLastMoveWinner) {
        this.isFinished = isFinished;
        this.isPlayerLastMoveWinner = isPlayerLastMoveWinner;
    }
}
