/*
 * Records one match's score broken down by category (carte, denari, napola, settebello, rebello,
 * primiera and scopa) on top of the match, previous and total points kept by the base class. All
 * values are plain ints set through the constructor or the setters; nothing here computes or
 * checks them.
 */
package com.garretia.scopapro.game.serializable;

import com.garretia.cardgames.game.serializable.CGMatchPointSerializable;

import java.io.Serializable;

public class SPMatchPointSerializable extends CGMatchPointSerializable implements Serializable {

    /**
     * Changing this value makes match points saved under the old value unreadable.
     */
    private static final long serialVersionUID = 2L;

    private int carteValue;
    private int denariValue;
    private int napolaValue;
    private int settebelloValue;
    private int rebelloValue;
    private int primieraValue;
    private int scopaValue;

    public int getCarteValue() {
        return carteValue;
    }

    public void setCarteValue(int carteValue) {
        this.carteValue = carteValue;
    }

    public int getDenariValue() {
        return denariValue;
    }

    public void setDenariValue(int denariValue) {
        this.denariValue = denariValue;
    }

    public int getNapolaValue() {
        return napolaValue;
    }

    public void setNapolaValue(int napolaValue) {
        this.napolaValue = napolaValue;
    }

    public int getSettebelloValue() {
        return settebelloValue;
    }

    public void setSettebelloValue(int settebelloValue) {
        this.settebelloValue = settebelloValue;
    }

    public int getRebelloValue() {
        return rebelloValue;
    }

    public void setRebelloValue(int rebelloValue) {
        this.rebelloValue = rebelloValue;
    }

    public int getPrimieraValue() {
        return primieraValue;
    }

    public void setPrimieraValue(int primieraValue) {
        this.primieraValue = primieraValue;
    }

    public int getScopaValue() {
        return scopaValue;
    }

    public void setScopaValue(int scopaValue) {
        this.scopaValue = scopaValue;
    }

    public SPMatchPointSerializable(int carteValue, int denariValue, int napolaValue, int settebelloValue, int rebelloValue, int primieraValue, int scopaValue, int matchPoint, int previousPoint, int totalPoint) {
        // The last three arguments go to the base class first, since Java requires the super call
        // before any field is set. All ten parameters are ints, so passing them in the wrong order
        // swaps values without any error.
        super(matchPoint, previousPoint, totalPoint);

        this.carteValue = carteValue;
        this.denariValue = denariValue;
        this.napolaValue = napolaValue;
        this.settebelloValue = settebelloValue;
        this.rebelloValue = rebelloValue;
        this.primieraValue = primieraValue;
        this.scopaValue = scopaValue;
    }
}
