/*
 * Parses a JSON object that maps each brand key to an array of arrays of view names. Each inner
 * array becomes one ordered group of ViewType, and a brand maps to its ordered list of groups. The
 * lookup methods find the first group containing a view (compared with ==) and return that group
 * or the one before or after it, and null when there is none. Every lookup needs the brand to be a
 * key of the loaded map; otherwise get returns null and the size call throws.
 */
package com.draverex.dailyreport.bean;

import android.util.Log;

import com.draverex.dailyreport.enumeration.ViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page {

    private Map<String, List<List<ViewType>>> pageMap;

    public Page(JSONObject pages) {
        try {
            // Created before parsing, so after an exception the map keeps every brand parsed so
            // far. A brand that fails partway is left out, because put runs only after initPage
            // returns.
            this.pageMap = new HashMap<String, List<List<ViewType>>>();

            Iterator<String> it = pages.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray array = pages.getJSONArray(key);

                List<List<ViewType>> page = new ArrayList<List<ViewType>>();
                this.initPage(array, page);

                this.pageMap.put(key, page);
            }
        } catch (Exception e) {
            Log.e("DRAVEREX", "Page", e);
        }
    }

    private void initPage(JSONArray array, List<List<ViewType>> page) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            List<ViewType> vtList = new ArrayList<ViewType>();
            JSONArray pageArray = array.getJSONArray(i);
            for (int j = 0; j < pageArray.length(); j++) {
                String pageName = pageArray.getString(j);
                // Names are converted in order, so group order and view order follow the JSON.
                ViewType vt = ViewType.toViewType(pageName);

                vtList.add(vt);
            }

            page.add(vtList);
        }
    }

    public ViewType getFirstView(final String brand) {
        // For {"女装":[["A","B"],["C"]]}, getFirstView("女装") gives A. An empty outer array, or an
        // empty first group, gives null.
        List<List<ViewType>> page = this.pageMap.get(brand);
        if (page.size() > 0) {
            List<ViewType> vtList = page.get(0);
            if (vtList.size() > 0) {
                return vtList.get(0);
            }
        }

        return null;
    }

    public List<ViewType> getNextViews(final ViewType vt, final String brand) {
        List<List<ViewType>> page = this.pageMap.get(brand);
        // With groups [[A,B],[C]], B is found in group 0, so the result is [C]. C is in the last
        // group and gives null, and a view in no group also gives null. If a view is in more than
        // one group, the first one wins.
        for (int i = 0; i < page.size(); i++) {
            List<ViewType> vtList = page.get(i);
            boolean find = false;
            for (int j = 0; j < vtList.size(); j++) {
                ViewType viewType = vtList.get(j);
                if (vt == viewType) {
                    find = true;
                    break;
                }
            }

            if (find) {
                List<ViewType> views = null;
                if (i + 1 < page.size()) {
                    views = page.get(i + 1);
                }

                return views;
            }
        }

        return null;
    }

    public List<ViewType> getPreviousViews(final ViewType vt, final String brand) {
        List<List<ViewType>> page = this.pageMap.get(brand);
        // Mirrors getNextViews but returns group i-1; a view in the first group gives null.
        for (int i = 0; i < page.size(); i++) {
            List<ViewType> vtList = page.get(i);
            boolean find = false;
            for (int j = 0; j < vtList.size(); j++) {
                ViewType viewType = vtList.get(j);
                if (vt == viewType) {
                    find = true;
                    break;
                }
            }

            if (find) {
                List<ViewType> views = null;
                if (i - 1 >= 0) {
                    views = page.get(i - 1);
                }

                return views;
            }
        }

        return null;
    }

    public List<List<ViewType>> getPage(final String brand) {
        // Returns the stored list itself, so a caller that changes it also changes what the
        // lookups see.
        List<List<ViewType>> page = this.pageMap.get(brand);

        return page;
    }

    public List<ViewType> getCurrentViews(final ViewType vt, final String brand) {
        List<List<ViewType>> page = this.pageMap.get(brand);
        // Returns the first group that holds vt, or null if no group does.
        for (int i = 0; i < page.size(); i++) {
            List<ViewType> vtList = page.get(i);
            for (int j = 0; j < vtList.size(); j++) {
                ViewType viewType = vtList.get(j);
                if (vt == viewType) {
                    return vtList;
                }
            }
        }

        return null;
    }

}
