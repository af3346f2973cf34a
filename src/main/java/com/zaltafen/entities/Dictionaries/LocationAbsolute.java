package com.zaltafen.entities.Dictionaries;

/**
 * A full location: coordinates, postal code (CEP) and the location ids of each level. It is sent
 * to resolve a location from coordinates or from a CEP, and it comes back filled in.
 */
public class LocationAbsolute extends Dictionary {

    private double Latitude;
    private double Longitude;
    private int IdLocation2;
    private String Location2;
    private int IdLocation3;
    private int IdLocation5;
    private String CEP;
    private String Address;

    public LocationAbsolute() {
    }

    /**
     * Request by coordinates; every id and the CEP stay unset until the answer fills them.
     */
    public LocationAbsolute(double latitude, double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }

    /**
     * Request by CEP alone; the coordinates stay 0.
     */
    public LocationAbsolute(String cep) {
        this.CEP = cep;
    }

    /**
     * A location already resolved into its level ids, CEP and street address; the coordinates stay
     * 0.
     */
    public LocationAbsolute(int idLocation2, int idLocation3, int idLocation5, String cep, String address) {
        this.IdLocation2 = idLocation2;
        this.IdLocation3 = idLocation3;
        this.IdLocation5 = idLocation5;
        this.CEP = cep;
        this.Address = address;
    }

    public int getIdLocation2() {
        return this.IdLocation2;
    }

    public String getLocation2() {
        return this.Location2;
    }

    public String getCEP() {
        return this.CEP;
    }
}
