package com.briterio.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The card types a build turns on or off, keyed "cards_&lt;type&gt;"; a type not listed is on.
 */
public class CardsConfig {

    public final Map<String, Object> features = new HashMap<>();
}
