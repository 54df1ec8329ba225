/*
 * Car position record that extends a terminal GPS record with an online flag, terminal name and
 * car brand, series, plate and logo strings. The car fields are plain getter/setter pairs with no
 * checks. toString also prints userId, terminalSN, longitude and latitude, which it reads directly
 * from inherited fields, so those must stay visible to this class.
 */
package com.velredor.clud.domain.autoSecure;

public class CarGPSInfo extends TerminalGPSInfo {

    private static final long serialVersionUID = 4587047758674688826L;
    // 默认为true
    private boolean onLine = true;
    /**
     * The terminal name, set and read only through its accessors here.
     */
    private String terminalName;
    private String carBand; // 汽车品牌"(变字符)
    private String carSeries; // 汽车型号"(变字符)";
    private String carNO; // 汽车牌号"(变字符)";
    private String carLogo; // 汽车标识"(变字符)";

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getCarBand() {
        return carBand;
    }

    public void setCarBand(String carBand) {
        this.carBand = carBand;
    }

    public String getCarSeries() {
        return carSeries;
    }

    public void setCarSeries(String carSeries) {
        this.carSeries = carSeries;
    }

    public String getCarNO() {
        return carNO;
    }

    public void setCarNO(String carNO) {
        this.carNO = carNO;
    }

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    /**
     * Returns true for a new object until setOnLine(false) is called, because the field starts
     * true.
     */
    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    @Override
    public String toString() {
        // Leaves out terminalName and carBand, so those never appear in log output.
        return "CarGPSInfo [userId=" + userId + ", terminalSN=" + terminalSN + ", longitude=" + longitude + ", latitude=" + latitude
                + ", onLine=" + onLine + ", carSeries=" + carSeries + ", carNO=" + carNO + ", carLogo=" + carLogo + "]";
    }

}
