/*
 * Adds nothing to MSActivity beyond its front-activity tracking and scan search.
 */
package it.zalrotia.mylib.activities.localization;

import it.zalrotia.mylib.base.MSActivity;

public class ALocMapView extends MSActivity {
}
