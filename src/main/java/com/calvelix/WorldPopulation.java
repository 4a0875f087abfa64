package com.calvelix;

/** One operator row of a spinner: its code (rank) and its name (country). */
public class WorldPopulation {
    private String rank;
    private String country;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
