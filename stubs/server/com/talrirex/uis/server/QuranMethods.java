// Stands in for the school backend's Quran Hifz status: month markers, day entries, the Juz/Surat/Ayyat lists, and saving, changing and deleting entries.
package com.talrirex.uis.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuranMethods {

    static void register(SchoolServer server) {
        JSONObject data = server.data();
        server.methods.put("getQuranHifzData", params -> entries(data, params, "entry_month_year", 3, false));
        server.methods.put("getQuranHifzDataDatewise", params -> entries(data, params, "entry_date", 0, true));
        server.methods.put("getQuranJuzSuratAyyat", params -> lists(data.getJSONObject("quran"), params));
        server.methods.put("saveQuranHifzData", params -> save(data, params));
        server.methods.put("updateQuranHifzData", params -> update(data, params));
        server.methods.put("deleteQuranHifzData", params -> delete(data, params));
    }

    /** Ids of the params' children that belong to the signed-in parent. */
    private static List<Long> children(JSONObject data, JSONObject params) throws JSONException {
        long parentId = CoreMethods.parent(data, params).getLong("id");
        List<Long> ids = new ArrayList<>();
        JSONArray children = params.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject student = CoreMethods.byId(data.getJSONArray("students"), children.getJSONObject(i).optLong("id"));
            if (student != null && student.optLong("parent_id") == parentId) {
                ids.add(student.getLong("id"));
            }
        }
        return ids;
    }

    private static JSONObject byStringId(JSONArray rows, String id) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("id").equals(id)) return rows.optJSONObject(i);
        }
        return null;
    }

    /** The children's entries whose dd-MM-yyyy date matches the param from `from` on (3: month and year). */
    private static JSONArray entries(JSONObject data, JSONObject params, String key, int from, boolean details) throws JSONException {
        JSONObject quran = data.getJSONObject("quran");
        List<Long> children = children(data, params);
        String wanted = params.optString(key);
        JSONArray entries = quran.getJSONArray("entries");
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String date = entry.getString("entry_date");
            if (!children.contains(entry.getLong("student_id")) || wanted.length() < from || !date.substring(from).equals(wanted.substring(from))) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", entry.optString("id")).put("entry_date", date);
            if (details) {
                for (String level : new String[]{"juz", "surat", "ayyat"}) {
                    row.put(level + "_id", entry.getString(level + "_id"));
                }
                row.put("juz", byStringId(quran.getJSONArray("juz"), entry.getString("juz_id")).getString("name"));
                row.put("surat", byStringId(quran.getJSONArray("surat"), entry.getString("surat_id")).getString("name"));
                row.put("ayyat", entry.getString("ayyat_id"));
            }
            result.put(row);
        }
        return result;
    }

    /** The ayat [first, last] of the surat that lie in the juz, or null. */
    private static JSONArray ayatRange(JSONObject quran, String juzId, String suratId) throws JSONException {
        JSONObject surat = byStringId(quran.getJSONArray("surat"), suratId);
        return surat == null ? null : surat.getJSONObject("juz").optJSONArray(juzId);
    }

    /** All juz; the surats of juz_id; the ayat of surat_id within juz_id. */
    private static JSONObject lists(JSONObject quran, JSONObject params) throws JSONException {
        String juzId = params.optString("juz_id").trim();
        String suratId = params.optString("surat_id").trim();
        JSONArray surats = new JSONArray();
        JSONArray all = quran.getJSONArray("surat");
        for (int i = 0; i < all.length(); i++) {
            JSONObject surat = all.getJSONObject(i);
            if (surat.getJSONObject("juz").has(juzId)) {
                surats.put(new JSONObject().put("id", surat.getString("id")).put("name", surat.getString("name")));
            }
        }
        JSONArray ayat = new JSONArray();
        JSONArray range = ayatRange(quran, juzId, suratId);
        for (int n = range == null ? 1 : range.getInt(0); range != null && n <= range.getInt(1); n++) {
            ayat.put(new JSONObject().put("id", String.valueOf(n)).put("name", String.valueOf(n)));
        }
        return new JSONObject().put("juz", quran.getJSONArray("juz")).put("surat", surats).put("ayyat", ayat);
    }

    /** Puts the params' juz, surat and ayyat into the entry, refusing an ayah outside the surat's part of the juz. */
    private static void setPlace(JSONObject quran, JSONObject params, JSONObject entry, String title) throws JSONException {
        JSONArray range = ayatRange(quran, params.optString("juz_id"), params.optString("surat_id"));
        int ayah = params.optInt("ayyat_id", -1);
        if (range == null || ayah < range.getInt(0) || ayah > range.getInt(1)) {
            throw new SchoolServer.RpcError("Choose the Juz, Surat and Ayyat from the lists", title);
        }
        entry.put("juz_id", params.getString("juz_id")).put("surat_id", params.getString("surat_id")).put("ayyat_id", String.valueOf(ayah));
    }

    private static JSONArray status(String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("status", "Success").put("message", message));
    }

    private static JSONArray save(JSONObject data, JSONObject params) throws JSONException {
        JSONObject quran = data.getJSONObject("quran");
        List<Long> children = children(data, params);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        String date = params.optString("entry_date_time");
        try {
            format.parse(date);
        } catch (ParseException e) {
            throw new SchoolServer.RpcError("The date is not valid", "Not saved");
        }
        if (children.isEmpty()) {
            throw new SchoolServer.RpcError("No student chosen", "Not saved");
        }
        JSONArray entries = quran.getJSONArray("entries");
        for (long child : children) {
            long id = 0;
            for (int i = 0; i < entries.length(); i++) {
                id = Math.max(id, entries.getJSONObject(i).getLong("id"));
            }
            JSONObject entry = new JSONObject().put("id", id + 1).put("student_id", child).put("entry_date", date);
            setPlace(quran, params, entry, "Not saved");
            entries.put(entry);
        }
        return status("Quran Hifz Status saved");
    }

    /** Index of the params' entry among the entries of the params' children. */
    private static int entryIndex(JSONObject data, JSONObject params, String title) throws JSONException {
        List<Long> children = children(data, params);
        JSONArray entries = data.getJSONObject("quran").getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.optString("id").equals(params.optString("id")) && children.contains(entry.getLong("student_id"))) {
                return i;
            }
        }
        throw new SchoolServer.RpcError("No such Quran Hifz entry", title);
    }

    private static JSONArray update(JSONObject data, JSONObject params) throws JSONException {
        JSONObject quran = data.getJSONObject("quran");
        setPlace(quran, params, quran.getJSONArray("entries").getJSONObject(entryIndex(data, params, "Not updated")), "Not updated");
        return status("Quran Hifz Status updated");
    }

    private static JSONArray delete(JSONObject data, JSONObject params) throws JSONException {
        data.getJSONObject("quran").getJSONArray("entries").remove(entryIndex(data, params, "Not deleted"));
        return status("Quran Hifz Status deleted");
    }
}
