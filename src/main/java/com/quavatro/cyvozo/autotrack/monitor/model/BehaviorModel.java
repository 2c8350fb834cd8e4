/*
 * Bundles one page visit with the clicks made on it and its referrer, and renders them as a
 * multi-line text report. toString expects pageModel to be set, while a null clickModels only
 * leaves out the Path section.
 */
package com.quavatro.cyvozo.autotrack.monitor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BehaviorModel implements Serializable {
    public PageModel pageModel;
    public ArrayList<ClickModel> clickModels;
    public String refer;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Refer:").append(refer).append("\n");
        sb.append(pageModel.toString());

        if (clickModels != null) {
            sb.append("Path:\n");
            for (ClickModel click : clickModels) {
                sb.append(click.toString());
            }
        }

        sb.append("\n");
        return sb.toString();
    }
}
