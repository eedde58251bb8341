/*
 * Holds the TernantId, StationId and Token values, set together by the constructor and changeable
 * afterwards through setters.
 */
package com.example.diyi.net.response;

public class InitEntity {
    private String Token;
    private int TernantId;
    private int StationId;

    /**
     * The only constructor takes all three values, ids first and token last, so the class has no
     * no-argument constructor.
     */
    public InitEntity(int ternantId, int stationId, String token) {
        TernantId = ternantId;
        StationId = stationId;
        Token = token;
    }

    public int getStationId() {
        return StationId;
    }

    public int getTernantId() {
        return TernantId;
    }

    public String getToken() {
        return Token;
    }

    public void setStationId(int stationId) {
        StationId = stationId;
    }

    public void setTernantId(int ternantId) {
        TernantId = ternantId;
    }

    public void setToken(String token) {
        Token = token;
    }
}
