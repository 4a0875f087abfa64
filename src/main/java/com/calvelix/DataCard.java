package com.calvelix;

/** Data Card recharge: DTH's screen on the stored "datacard" list. */
public class DataCard extends DTH {

    @Override
    String operatorType() {
        return "datacard";
    }

    @Override
    String serviceName() {
        return "Data Card";
    }

    @Override
    String serviceType() {
        return "3";
    }
}
