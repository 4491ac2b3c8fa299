package com.dalsaro.common;

import java.util.logging.Logger;

public class TLogger {

    public static Logger getLogger() {
        // Every caller gets the same logger, named "DalsaRo".
        return Logger.getLogger("DalsaRo");
    }

}
