/*
 * Looks up the app's resources by name.
 */
package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

public class CtUrlHelper {
    /**
     * The app's resource id of that type ("drawable", ...) and name, or -1 where there is none.
     */
    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
