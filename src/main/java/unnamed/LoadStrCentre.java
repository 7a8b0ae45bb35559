package unnamed;

import com.kotlin.core.bean.KeyBehavios;
import com.kotlin.core.bean.KeyBehaviosList;
import com.kotlin.core.bean.LoadStrBean;
import com.kotlin.core.bean.MatchAppBean;

import java.util.ArrayList;

/** What the server's acquire answer brought; the answer is this class as JSON. */
public class LoadStrCentre {

    private static volatile LoadStrCentre instance = new LoadStrCentre();

    private MatchAppBean matchAppBean;
    private LoadStrBean loadStrBean;
    private ArrayList<KeyBehaviosList> keyBehaviosList;
    private KeyBehavios arouBehavios;
    private String ecpm;

    public static LoadStrCentre getInstance() {
        return instance;
    }

    /** Takes an acquire answer in place of the current data; an answer that does not parse is dropped. */
    public static void load(String json) {
        try {
            LoadStrCentre loaded = JsonUtil.getInstance().fromJson(json, LoadStrCentre.class);
            if (loaded != null) {
                instance = loaded;
            }
        } catch (RuntimeException e) {
            LogPrinter.print("acquire answer unreadable: " + e);
        }
    }

    public MatchAppBean getMatchAppBean() {
        return matchAppBean;
    }

    public LoadStrBean getLoadStrBean() {
        return loadStrBean;
    }

    public ArrayList<KeyBehaviosList> getKeyBehaviosList() {
        return keyBehaviosList;
    }

    public KeyBehavios getArouBehavios() {
        return arouBehavios;
    }

    public String getEcpm() {
        return ecpm;
    }
}
