// Stand-in for the in-house Dexter debug library, which is not published. It is called only from
// a debug branch of BriterioApp.addInterceptors that release builds never run; it does nothing.
package co.selrania.dexter;

import java.util.HashMap;

public class Dexter {

    public static void configure(String moduleId, HashMap<String, Object> parameters) {
    }
}
