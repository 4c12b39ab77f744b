/*
 * Adds no members to ASplash, so it runs ASplash's behaviour unchanged.
 */
package it.zalrotia.mylib.ubo;

import it.zalrotia.mylib.activities.ASplash;

public class AHome extends ASplash {

}
