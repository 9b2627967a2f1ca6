// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.JsonNotNull): marks an option that must not be null.
package io.dcloud.uts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonNotNull {
}
