/*
 * Adds nothing to MSActivity beyond its front-activity tracking and scan search.
 */
package it.zalrotia.mylib.activities;

import it.zalrotia.mylib.base.MSActivity;

public class AFTFSearch extends MSActivity {
}
