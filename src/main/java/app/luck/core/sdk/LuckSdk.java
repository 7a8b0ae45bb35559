/*
 * Decides when ad-revenue conversion events are reported and sends the SDK's launch, log and event
 * uploads, with all progress kept in persistent DoConfig keys. Ad results enter through uploadLog:
 * report_type 0 records a load request via recordFirstLoad, and report_type 1 adds render counters
 * before the upload. Each reported price goes to reportKeys, which checks the main rule list and
 * ends in loadEcpm (event 1000); a separate single rule, held in keys suffixed "Arou", is checked
 * by reportArou and ends in events 1004 and 1005. matchApp fetches the remote config; when the aid
 * changes it calls resetCounters, so every threshold restarts per aid. init must run first,
 * because mApp is read by initTt and readAppLuckJson.
 */
package app.luck.core.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kotlin.core.ProxyApi;
import com.kotlin.core.bean.AppLuck;
import com.kotlin.core.bean.ChannelSwitch;
import com.kotlin.core.bean.KeyBehavios;
import com.kotlin.core.bean.KeyBehaviosList;
import com.kotlin.core.bean.LoadStrBean;
import com.kotlin.core.bean.MatchAppBean;
import com.kotlin.core.callback.NetListener;
import com.kotlin.core.callback.StringCallback;
import com.kotlin.core.callback.SuccessCallback;
import com.kotlin.core.config.ProxyConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import unnamed.DecimalUtil;
import unnamed.DoConfig;
import unnamed.DoValue;
import unnamed.InitUtil;
import unnamed.JsonUtil;
import unnamed.LoadStrCentre;
import unnamed.LogPrinter;
import unnamed.NetApi;
import unnamed.OaidHelper;
import unnamed.ParamsBuilder;
import unnamed.TtRegistrar;
import unnamed.UserConfig;

public class LuckSdk {

    /**
     * Set only by init. It is dereferenced with no null check when reading assets and when
     * registering the third-party SDK.
     */
    public static Application mApp;

    /**
     * Call init before any other method. It stores the application and lets the config push its
     * values through setValues.
     */
    public static void init(Application application, ProxyConfig proxyConfig) {
        mApp = application;
        proxyConfig.setValues();
    }


    /**
     * Uses the oaid cached under "oaid" when there is one, and otherwise asks OaidHelper. If the
     * helper's result is empty, launch type "90" is reported, and the empty value is still handed
     * to the callback. Every oaid-dependent upload in this class goes through here.
     */
    public static void getOaid(StringCallback stringCallback) {
        if (DoValue.isEmpty(DoConfig.getString("oaid"))) {
            OaidHelper.getOaid(new StringCallback() {
                @Override
                public void onResult(String oaid) {
                    if (DoValue.isEmpty(oaid)) {
                        reportLaunch("90");
                    }
                    if (stringCallback != null) {
                        stringCallback.onResult(oaid);
                    }
                }
            });
        } else {
            stringCallback.onResult(DoConfig.getString("oaid"));
        }

    }

    /**
     * Entry point for fetching the remote config: the oaid is resolved first, then matchApp runs
     * with it.
     */
    public static void getAcquire(NetListener netListener) {
        getOaid(oaid -> matchApp(oaid, netListener));
    }

    /**
     * Resolves the oaid, then sends the launch upload with it.
     */
    public static void uploadLaunchApp() {
        getOaid(oaid -> sendLaunchApp(oaid));
    }

    /**
     * Sends the given launch type straight away with an empty oaid, so it does not wait on oaid
     * lookup.
     */
    public static void reportLaunch(String launchType) {
        uploadEvent(launchType);
    }

    /**
     * key selects which per-key price field of a rule applies (1 kp, 2 qp, 3 cp, 4 sp; any other
     * value sets no threshold). price is a decimal string. Each rule that passes calls loadEcpm; a
     * continue skips only that rule, but a return ends evaluation for every later rule in this
     * call.
     */
    public static void reportKeys(int key, String price) {
        LogPrinter.print("上报：type =" + key + "--price =" + price + "--渲染成功次数 = " + DoConfig.getInt("dvIntervalCountSum"));
        // Once set, this flag stops all further reporting. resetCounters does not clear it or
        // isFirstEcmp, so it outlasts an aid change.
        if (DoConfig.getBoolean("firstEcpmMis")) {
            return;
        }
        // Only the first reported price is checked against the ecpm threshold
        if (!DoConfig.getBoolean("isFirstEcmp")) {
            DoConfig.set("isFirstEcmp", true);
            // When compare(ecpm, price) is true, the device is marked as missed and nothing is
            // reported for this call or any later one.
            if (LoadStrCentre.getInstance().getEcpm() != null && DecimalUtil.compare(LoadStrCentre.getInstance().getEcpm(), price)) {
                DoConfig.set("firstEcpmMis", true);
                return;
            }
        }
        // The Arou rule is evaluated on every call that gets past the ecpm checks, independent of
        // the main list and of isLoadEcpm.
        if (LoadStrCentre.getInstance().getArouBehavios() != null) {
            LuckSdk.reportArou(key, price);
        }
        ArrayList<KeyBehaviosList> keyBehaviosLists = LoadStrCentre.getInstance().getKeyBehaviosList();
        if (keyBehaviosLists != null && !keyBehaviosLists.isEmpty()) {
            // isLoadEcpm is only set by the success callback of event 1000, so after a confirmed
            // report the main rules stop counting.
            if (DoConfig.getBoolean("isLoadEcpm", false)) {
                return;
            }
            // Counts calls, not rules: it goes up once per call before the loop, and every rule
            // compares the same value against its own advInterval.
            DoConfig.set("dvIntervalCountSum", DoConfig.getInt("dvIntervalCountSum") + 1);
            for (int i = 0; i < keyBehaviosLists.size(); i++) {
                KeyBehavios keyBehavios = JsonUtil.getInstance().fromJson(keyBehaviosLists.get(i).getKeyBehaviors(), KeyBehavios.class);
                LogPrinter.print("keyBehavios:" + i + "==" + keyBehavios.toString());
                // An entry with an empty type is a cumulative-price rule; any other type goes to
                // the per-key threshold rules below.
                if ("".equals(keyBehaviosLists.get(i).getType())) {
                    // bid is a window in minutes from the first recorded load request. For
                    // example, bid "30" skips the rule once more than 1,800,000 ms have passed.
                    // While firstLoadRequest is 0 (nothing recorded yet), no window applies.
                    if (DoConfig.getLong("firstLoadRequest") > 0 && System.currentTimeMillis() - DoConfig.getLong("firstLoadRequest") > Long.parseLong(keyBehavios.getBid()) * 60 * 1000) {
                        continue;
                    }
                    // With advInterval "5", calls 1 to 5 are evaluated. The sixth call returns
                    // here and skips every remaining rule, not just this one.
                    if (DoConfig.getInt("dvIntervalCountSum") <= Integer.parseInt(keyBehavios.getAdvInterval())) {
                        // A rule without a positive sumPrice is skipped. A non-numeric value
                        // throws NumberFormatException out of reportKeys.
                        if (DoValue.isNotEmptyOrNull(keyBehavios.getSumPrice()) && Long.parseLong(keyBehavios.getSumPrice()) > 0) {
                            // The total is persisted and grows on every call for each empty-type
                            // rule that gets this far. Two such rules would each add the price in the
                            // same call.
                            String totalPrice = DoConfig.getString("sumPrice");
                            LogPrinter.print("上报：sumPrice =" + totalPrice);
                            if (TextUtils.isEmpty(totalPrice)) {
                                totalPrice = price;
                            } else {
                                totalPrice = DecimalUtil.add(totalPrice, price, 1);
                            }
                            LogPrinter.print("上报：addPrice =" + totalPrice);
                            DoConfig.set("sumPrice", totalPrice);
                            // The rule total is passed through DecimalUtil.mul with "1" before the
                            // comparison. The rule counts as met only when compare returns false;
                            // otherwise the loop moves on to the next rule.
                            if (!DecimalUtil.compare(DecimalUtil.mul(keyBehavios.getSumPrice(), "1", 1), totalPrice)) {
                                LogPrinter.print("上报：总价满足了" + keyBehavios.getSumPrice());
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        return;
                    }
                } else {
                    if (DoConfig.getLong("firstLoadRequest") > 0 && System.currentTimeMillis() - DoConfig.getLong("firstLoadRequest") > Long.parseLong(keyBehavios.getBid()) * 60 * 1000) {
                        continue;
                    }
                    if (DoConfig.getInt("dvIntervalCountSum") <= Integer.parseInt(keyBehavios.getAdvInterval())) {
                        // Each per-key field has the form "a-b": a is the price threshold and b
                        // (read further down) is the number of qualifying prices needed. For
                        // example, "50-3" gives a threshold of 50 and a count of 3. A missing
                        // field, or one that does not split into exactly two parts, leaves -1, and
                        // no counter is raised.
                        int priceThreshold = -1;
                        if (key == 1) {
                            if (!TextUtils.isEmpty(keyBehavios.getKppricenew())) {
                                String[] kpParts = keyBehavios.getKppricenew().split("-");
                                if (kpParts.length == 2) {
                                    priceThreshold = Integer.parseInt(keyBehavios.getKppricenew().split("-")[0]);
                                }
                            }
                        } else if (key == 2) {
                            if (!TextUtils.isEmpty(keyBehavios.getQppricenew())) {
                                String[] qpParts = keyBehavios.getQppricenew().split("-");
                                if (qpParts.length == 2) {
                                    priceThreshold = Integer.parseInt(keyBehavios.getQppricenew().split("-")[0]);
                                }
                            }
                        } else if (key == 3) {
                            if (!TextUtils.isEmpty(keyBehavios.getCppricenew())) {
                                String[] cpParts = keyBehavios.getCppricenew().split("-");
                                if (cpParts.length == 2) {
                                    priceThreshold = Integer.parseInt(keyBehavios.getCppricenew().split("-")[0]);
                                }
                            }
                        } else if (key == 4) {
                            if (!TextUtils.isEmpty(keyBehavios.getSppricenew())) {
                                String[] spParts = keyBehavios.getSppricenew().split("-");
                                if (spParts.length == 2) {
                                    priceThreshold = Integer.parseInt(keyBehavios.getSppricenew().split("-")[0]);
                                }
                            }
                        }
                        // Type "0" counts qualifying prices in the plain counters and passes once
                        // their total reaches frequency. Any type other than "0" or "1" skips the
                        // rule.
                        if (keyBehavios.getType().equals("0")) {
                            // A key's counter goes up only when a threshold exists and
                            // compare(threshold, price) is false.
                            if (priceThreshold != -1 && !DecimalUtil.compare(DecimalUtil.mul(String.valueOf(priceThreshold), "1", 1), price)) {
                                if (key == 1) {
                                    DoConfig.set("kppricenew", DoConfig.getInt("kppricenew", 0) + 1);
                                } else if (key == 2) {
                                    DoConfig.set("qppricenew", DoConfig.getInt("qppricenew", 0) + 1);
                                } else if (key == 3) {
                                    DoConfig.set("cppricenew", DoConfig.getInt("cppricenew", 0) + 1);
                                } else if (key == 4) {
                                    DoConfig.set("sppricenew", DoConfig.getInt("sppricenew", 0) + 1);
                                }
                            }
                            // The counters of all four keys are added together. With frequency
                            // "3", kp at 2 and cp at 1 give 3, so the rule passes even though no
                            // single key reached 3.
                            int priceCountSum = DoConfig.getInt("kppricenew", 0) + DoConfig.getInt("cppricenew", 0) + DoConfig.getInt("qppricenew", 0) + DoConfig.getInt("sppricenew", 0);
                            if (priceCountSum < Integer.parseInt(keyBehavios.getFrequency())) {
                                continue;
                            }
                        } else if (!keyBehavios.getType().equals("1")) {
                            continue;
                        }
                        // Type "1" uses the separate counters suffixed "1". It needs both enough
                        // load requests and each configured key's own count b.
                        if (keyBehavios.getType().equals("1")) {
                            if (priceThreshold != -1 && !DecimalUtil.compare(DecimalUtil.mul(String.valueOf(priceThreshold), "1", 1), price)) {
                                if (key == 1) {
                                    DoConfig.set("kppricenew1", DoConfig.getInt("kppricenew1", 0) + 1);
                                } else if (key == 2) {
                                    DoConfig.set("qppricenew1", DoConfig.getInt("qppricenew1", 0) + 1);
                                } else if (key == 3) {
                                    DoConfig.set("cppricenew1", DoConfig.getInt("cppricenew1", 0) + 1);
                                } else if (key == 4) {
                                    DoConfig.set("sppricenew1", DoConfig.getInt("sppricenew1", 0) + 1);
                                }
                            }

                            // firstLoadRequestSum is raised only by recordFirstLoad, which runs
                            // for uploads with report_type 0.
                            if (DoConfig.getInt("firstLoadRequestSum", 0) >= Integer.parseInt(keyBehavios.getFrequency())) {

                                // A key whose field is empty or malformed counts as satisfied.
                                // With kp "50-2" and cp empty, only kppricenew1 ≥ 2 is required.
                                boolean success1 = true;
                                if (!TextUtils.isEmpty(keyBehavios.getKppricenew()) && keyBehavios.getKppricenew().split("-").length == 2) {
                                    if (DoConfig.getInt("kppricenew1", 0) >= Integer.parseInt(keyBehavios.getKppricenew().split("-")[1])) {
                                        success1 = true;
                                    } else {
                                        success1 = false;
                                    }
                                }

                                boolean success2 = true;
                                if (!TextUtils.isEmpty(keyBehavios.getCppricenew()) && keyBehavios.getCppricenew().split("-").length == 2) {
                                    if (DoConfig.getInt("cppricenew1", 0) >= Integer.parseInt(keyBehavios.getCppricenew().split("-")[1])) {
                                        success2 = true;
                                    } else {
                                        success2 = false;
                                    }
                                }
                                boolean success3 = true;
                                if (!TextUtils.isEmpty(keyBehavios.getQppricenew()) && keyBehavios.getQppricenew().split("-").length == 2) {
                                    if (DoConfig.getInt("qppricenew1", 0) >= Integer.parseInt(keyBehavios.getQppricenew().split("-")[1])) {
                                        success3 = true;
                                    } else {
                                        success3 = false;
                                    }
                                }
                                boolean success4 = true;
                                if (!TextUtils.isEmpty(keyBehavios.getSppricenew()) && keyBehavios.getSppricenew().split("-").length == 2) {
                                    if (DoConfig.getInt("sppricenew1", 0) >= Integer.parseInt(keyBehavios.getSppricenew().split("-")[1])) {
                                        success4 = true;
                                    } else {
                                        success4 = false;
                                    }
                                }
                                if (!(success1 && success2 && success3 && success4)) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    } else {
                        return;
                    }

                }
                // Reached only when the current rule was not skipped. If several rules pass in one
                // call, loadEcpm runs once for each of them.
                loadEcpm();
            }
        }
    }

    /**
     * Evaluates the single rule from getArouBehavios with its own "Arou" counters. The caller
     * checks that the rule is non-null. After the rule is reached, each call only checks for the
     * next-day retention event.
     */
    public static void reportArou(int key, String price) {
        LogPrinter.print("上报：Arou type =" + key + "--price =" + price + "--渲染成功次数 = " + DoConfig.getInt("dvIntervalCountArouSum"));
        KeyBehavios keyBehavios = LoadStrCentre.getInstance().getArouBehavios();
        if (DoConfig.getBoolean("isLoadEcpmArou", false)) {
            // Already reached: report retention when the reach time was yesterday
            String timeReached = formatDate(DoConfig.getLong("ttarou_time"));
            // Both sides are day strings from formatDate, so this matches when the reach happened
            // on the calendar day before the current time minus 24 hours.
            String timeYesterday = formatDate(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
            if (TextUtils.equals(timeReached, timeYesterday)) {
                LogPrinter.print("上报：Arou 次留");
                LuckSdk.reportArouStay();
                // Sent once: the cleared reach time never matches yesterday again.
                DoConfig.set("ttarou_time", 0L);
            }
            return;
        }
        // Same bid window as the main rules, but measured from firstLoadRequestArou, which
        // reportRequestArou records.
        if (DoConfig.getLong("firstLoadRequestArou") > 0 && System.currentTimeMillis() - DoConfig.getLong("firstLoadRequestArou") > Long.parseLong(keyBehavios.getBid()) * 60 * 1000) {
            return;
        }
        // Unlike the main path, the counter is raised only inside the limit. With advInterval "5"
        // it stops at 6, and every later call returns here.
        if (DoConfig.getInt("dvIntervalCountArouSum") <= Integer.parseInt(keyBehavios.getAdvInterval())) {
            DoConfig.set("dvIntervalCountArouSum", DoConfig.getInt("dvIntervalCountArouSum") + 1);
            // A rule with no positive sumPrice uses the per-key thresholds. Otherwise the running
            // total in the branch below decides.
            if (keyBehavios.getSumPrice() == null || keyBehavios.getSumPrice().isEmpty() || Long.parseLong(keyBehavios.getSumPrice()) <= 0) {
                int priceThreshold = -1;
                if (key == 1) {
                    if (!TextUtils.isEmpty(keyBehavios.getKppricenew())) {
                        String[] kpParts = keyBehavios.getKppricenew().split("-");
                        if (kpParts.length == 2) {
                            priceThreshold = Integer.parseInt(keyBehavios.getKppricenew().split("-")[0]);
                        }
                    }
                } else if (key == 2) {
                    if (!TextUtils.isEmpty(keyBehavios.getQppricenew())) {
                        String[] qpParts = keyBehavios.getQppricenew().split("-");
                        if (qpParts.length == 2) {
                            priceThreshold = Integer.parseInt(keyBehavios.getQppricenew().split("-")[0]);
                        }
                    }
                } else if (key == 3) {
                    if (!TextUtils.isEmpty(keyBehavios.getCppricenew())) {
                        String[] cpParts = keyBehavios.getCppricenew().split("-");
                        if (cpParts.length == 2) {
                            priceThreshold = Integer.parseInt(keyBehavios.getCppricenew().split("-")[0]);
                        }
                    }
                } else if (key == 4) {
                    if (!TextUtils.isEmpty(keyBehavios.getSppricenew())) {
                        String[] spParts = keyBehavios.getSppricenew().split("-");
                        if (spParts.length == 2) {
                            priceThreshold = Integer.parseInt(keyBehavios.getSppricenew().split("-")[0]);
                        }
                    }
                }
                // On reaching frequency, the rule is marked reached and 1004 is sent at once. The
                // flag is set locally and does not wait for a server reply.
                if (keyBehavios.getType().equals("0")) {
                    if (priceThreshold != -1 && !DecimalUtil.compare(DecimalUtil.mul(String.valueOf(priceThreshold), "1", 1), price)) {
                        if (key == 1) {
                            DoConfig.set("kppricenewArou", DoConfig.getInt("kppricenewArou", 0) + 1);
                        } else if (key == 2) {
                            DoConfig.set("qppricenewArou", DoConfig.getInt("qppricenewArou", 0) + 1);
                        } else if (key == 3) {
                            DoConfig.set("cppricenewArou", DoConfig.getInt("cppricenewArou", 0) + 1);
                        } else if (key == 4) {
                            DoConfig.set("sppricenewArou", DoConfig.getInt("sppricenewArou", 0) + 1);
                        }
                    }
                    int priceCountSum = DoConfig.getInt("kppricenewArou", 0) + DoConfig.getInt("cppricenewArou", 0) + DoConfig.getInt("qppricenewArou", 0) + DoConfig.getInt("sppricenewArou", 0);
                    // After this, the type "1" check below is false for type "0", so nothing more
                    // happens in this call.
                    if (priceCountSum >= Integer.parseInt(keyBehavios.getFrequency())) {
                        DoConfig.set("isLoadEcpmArou", true);
                        DoConfig.set("ttarou_time", System.currentTimeMillis());
                        LogPrinter.print("上报：Arou 门槛0");
                        LuckSdk.reportArouLoad();
                    }
                } else if (!keyBehavios.getType().equals("1")) {
                    return;
                }
                if (keyBehavios.getType().equals("1")) {
                    if (priceThreshold != -1 && !DecimalUtil.compare(DecimalUtil.mul(String.valueOf(priceThreshold), "1", 1), price)) {
                        if (key == 1) {
                            DoConfig.set("kppricenew1Arou", DoConfig.getInt("kppricenew1Arou", 0) + 1);
                        } else if (key == 2) {
                            DoConfig.set("qppricenew1Arou", DoConfig.getInt("qppricenew1Arou", 0) + 1);
                        } else if (key == 3) {
                            DoConfig.set("cppricenew1Arou", DoConfig.getInt("cppricenew1Arou", 0) + 1);
                        } else if (key == 4) {
                            DoConfig.set("sppricenew1Arou", DoConfig.getInt("sppricenew1Arou", 0) + 1);
                        }
                    }

                    // firstLoadRequestSumArou is raised by reportRequestArou, and only until the
                    // rule is reached.
                    if (DoConfig.getInt("firstLoadRequestSumArou", 0) >= Integer.parseInt(keyBehavios.getFrequency())) {

                        boolean success1 = true;
                        if (!TextUtils.isEmpty(keyBehavios.getKppricenew()) && keyBehavios.getKppricenew().split("-").length == 2) {
                            if (DoConfig.getInt("kppricenew1Arou", 0) >= Integer.parseInt(keyBehavios.getKppricenew().split("-")[1])) {
                                success1 = true;
                            } else {
                                success1 = false;
                            }
                        }

                        boolean success2 = true;
                        if (!TextUtils.isEmpty(keyBehavios.getCppricenew()) && keyBehavios.getCppricenew().split("-").length == 2) {
                            if (DoConfig.getInt("cppricenew1Arou", 0) >= Integer.parseInt(keyBehavios.getCppricenew().split("-")[1])) {
                                success2 = true;
                            } else {
                                success2 = false;
                            }
                        }

                        boolean success3 = true;
                        if (!TextUtils.isEmpty(keyBehavios.getQppricenew()) && keyBehavios.getQppricenew().split("-").length == 2) {
                            if (DoConfig.getInt("qppricenew1Arou", 0) >= Integer.parseInt(keyBehavios.getQppricenew().split("-")[1])) {
                                success3 = true;
                            } else {
                                success3 = false;
                            }
                        }
                        boolean success4 = true;
                        if (!TextUtils.isEmpty(keyBehavios.getSppricenew()) && keyBehavios.getSppricenew().split("-").length == 2) {
                            if (DoConfig.getInt("sppricenew1Arou", 0) >= Integer.parseInt(keyBehavios.getSppricenew().split("-")[1])) {
                                success4 = true;
                            } else {
                                success4 = false;
                            }
                        }
                        // A key with no valid "a-b" field counts as satisfied, as in the main
                        // path.
                        if (success1 && success2 && success3 && success4) {
                            DoConfig.set("isLoadEcpmArou", true);
                            DoConfig.set("ttarou_time", System.currentTimeMillis());
                            LogPrinter.print("上报：Arou 门槛1");

                            LuckSdk.reportArouLoad();
                        }
                    }
                }
            } else {
                // The running total persists across calls under "sumPriceArou". The first price
                // seeds it, and later prices are added with DecimalUtil.add at scale argument 1.
                String totalPrice = DoConfig.getString("sumPriceArou");
                LogPrinter.print("上报：sumPriceArou =" + totalPrice);
                if (TextUtils.isEmpty(totalPrice)) {
                    totalPrice = price;
                } else {
                    totalPrice = DecimalUtil.add(totalPrice, price, 1);
                }
                LogPrinter.print("上报：addPriceArou =" + totalPrice);
                DoConfig.set("sumPriceArou", totalPrice);
                // The rule is met when compare returns false. The reach time is stored so that
                // reportArou can send the retention event the next day.
                if (!DecimalUtil.compare(DecimalUtil.mul(keyBehavios.getSumPrice(), "1", 1), totalPrice)) {
                    LogPrinter.print("上报：总价满足了Arou:" + keyBehavios.getSumPrice());
                    DoConfig.set("isLoadEcpmArou", true);
                    DoConfig.set("ttarou_time", System.currentTimeMillis());
                    LuckSdk.reportArouLoad();
                }
            }
        } else {
            return;
        }
    }

    /**
     * isLoadEcpmLocal is set before sending, and uploadLogInternal reports it as "carrier".
     * isLoadEcpm is set only in the success callback. If it is still false 5 s later, one retry is
     * posted on the main looper.
     */
    public static void loadEcpm() {
        DoConfig.set("isLoadEcpmLocal", true);
        reportEvent("1000", () -> DoConfig.set("isLoadEcpm", true));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在这里执行延时操作
                if (!DoConfig.getBoolean("isLoadEcpm", false)) {
                    reportEvent("1000", () -> DoConfig.set("isLoadEcpm", true));
                }
            }
        }, 1000 * 5);
    }

    /**
     * Records Arou load requests: the first call stores the time and a count of 1, and later calls
     * add 1. Counting stops once the bid window has passed or the rule has been reached.
     * getArouBehavios must be non-null here.
     */
    public static void reportRequestArou() {
        if (DoConfig.getLong("firstLoadRequestArou") > 0 && System.currentTimeMillis() - DoConfig.getLong("firstLoadRequestArou") > Long.parseLong(LoadStrCentre.getInstance().getArouBehavios().getBid()) * 60 * 1000) {
            return;
        }
        if (!DoConfig.getBoolean("isLoadEcpmArou", false)) {
            if (DoConfig.getLong("firstLoadRequestArou") > 0) {
                DoConfig.set("firstLoadRequestSumArou", DoConfig.getInt("firstLoadRequestSumArou", 0) + 1);
            } else {
                DoConfig.set("firstLoadRequestArou", System.currentTimeMillis());
                DoConfig.set("firstLoadRequestSumArou", 1);
            }
        }
    }

    /**
     * Called for uploads with report_type 0. It feeds both the Arou request count and, while the
     * main list is non-empty and event 1000 is unconfirmed, the main request count and start time.
     */
    public static void recordFirstLoad() {
        if (LoadStrCentre.getInstance().getArouBehavios() != null) {
            LuckSdk.reportRequestArou();
        }
        ArrayList<KeyBehaviosList> keyBehaviosLists = LoadStrCentre.getInstance().getKeyBehaviosList();
        if (keyBehaviosLists == null || keyBehaviosLists.isEmpty()) {
            return;
        }
        if (DoConfig.getBoolean("isLoadEcpm", false)) {
            return;
        }
        if (DoConfig.getLong("firstLoadRequest") > 0) {
            DoConfig.set("firstLoadRequestSum", DoConfig.getInt("firstLoadRequestSum", 0) + 1);

        } else {
            DoConfig.set("firstLoadRequest", System.currentTimeMillis());
            DoConfig.set("firstLoadRequestSum", 1);
        }
    }

    /**
     * Sends event 1005 with an empty callback, so no local state depends on its result.
     */
    public static void reportArouStay() {
        reportEvent("1005", () -> {
        });
    }

    /**
     * Sends event 1004 with an empty callback. The reached flag was already set by the caller.
     */
    public static void reportArouLoad() {
        reportEvent("1004", () -> {
        });
    }

    /**
     * Resolves the oaid and then sends the event. successCallback is passed through to
     * NetApi.reportEvent, which decides when it runs.
     */
    public static void reportEvent(String event, SuccessCallback successCallback) {
        getOaid(oaid -> {
            reportEventParams(oaid, event, successCallback);
        });
    }

    /**
     * Called by matchApp when the aid changes. Every main and Arou counter, flag, total and start
     * time returns to its unset value. firstEcpmMis, isFirstEcmp, dvIntervalCountSumAll and the
     * event aid keys stay as they are.
     */
    public static void resetCounters() {
        // 将所有计数器归0
        DoConfig.set("isLoadEcpmLocal", false);
        DoConfig.set("isLoadEcpm", false);
        DoConfig.set("dvIntervalCountSum", 0);
        DoConfig.set("firstLoadRequest", 0L);
        DoConfig.set("sumPrice", "");
        DoConfig.set("kppricenew", 0);
        DoConfig.set("qppricenew", 0);
        DoConfig.set("cppricenew", 0);
        DoConfig.set("sppricenew", 0);
        DoConfig.set("kppricenew1", 0);
        DoConfig.set("qppricenew1", 0);
        DoConfig.set("cppricenew1", 0);
        DoConfig.set("sppricenew1", 0);
        DoConfig.set("firstLoadRequestSum", 0);


        DoConfig.set("isLoadEcpmArou", false);
        DoConfig.set("ttarou_time", 0L);
        DoConfig.set("firstLoadRequestArou", 0L);
        DoConfig.set("dvIntervalCountArouSum", 0);
        DoConfig.set("sumPriceArou", "");
        DoConfig.set("kppricenewArou", 0);
        DoConfig.set("qppricenewArou", 0);
        DoConfig.set("cppricenewArou", 0);
        DoConfig.set("sppricenewArou", 0);
        DoConfig.set("kppricenew1Arou", 0);
        DoConfig.set("qppricenew1Arou", 0);
        DoConfig.set("cppricenew1Arou", 0);
        DoConfig.set("sppricenew1Arou", 0);
        DoConfig.set("firstLoadRequestSumArou", 0);
    }

    /**
     * Parses the asset file app_luck.json into a list with Gson's TypeToken. Any exception during
     * parsing is logged and turns into a null result.
     */
    public static ArrayList<AppLuck> loadLocalAppLucks() {
        ArrayList<AppLuck> appLucks = null;
        try {
            Type listType = new TypeToken<ArrayList<AppLuck>>() {
            }.getType();
            appLucks = JsonUtil.getInstance().fromJsonList(readAppLuckJson(), listType);
        } catch (Exception e) {
            LogPrinter.print("assets配置appluck出错了");
        }
        return appLucks;
    }

    /**
     * Formats to yyyy-MM-dd in the default time zone. A new SimpleDateFormat is made on each call,
     * so no formatter is shared between threads.
     */
    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * Does nothing when the config has no app id. The encryption setting and the registrar are
     * applied before InitUtil.init, and mApp must already be set by init.
     */
    public static void initTt() {
        if (!DoValue.isNotEmptyOrNull(ProxyApi.config().getTTAppId())) {
            return;
        }
        UserConfig config = new UserConfig(ProxyApi.config().getTTAppId(), ProxyApi.config().getApp_channel());
        config.setCoppa(0);
        config.setSupportMultiProcess(false);
        config.setPaid(false);
        config.setOpenDebugLog(ProxyApi.config().isDebug());
        InitUtil.setEncryptAndCompress(true);
        config.setSupportTcp(true);
        TtRegistrar.getInstance().register(mApp, InitUtil.getInstance());
        InitUtil.init(mApp, config);
        LogPrinter.print("ttappid = " + ProxyApi.config().getTTAppId());
    }


    /**
     * In the acquire callback, the listener is notified first, then the SDK is initialised. After
     * that, an aid change resets the counters, and event 0 may be sent.
     */
    public static void matchApp(String oaid, NetListener netListener) {
        NetApi.matchAppAcquire(NetApi.URL_ACQUIRE, oaid, () -> {
            if (netListener != null) {
                netListener.onFinish();
            }
            initTt();
            // A new aid resets all counters
            if (LoadStrCentre.getInstance().getMatchAppBean() != null && !DoValue.equals(DoConfig.getString("event1000_aid"), LoadStrCentre.getInstance().getMatchAppBean().getAid())) {
                LuckSdk.resetCounters();
                DoConfig.set("event1000_aid", LoadStrCentre.getInstance().getMatchAppBean().getAid());
            }
            // Event "0" is sent once per aid: the device must be a marker, with an empty caid1, a
            // non-empty aid, and an aid different from the stored event0_aid. The aid is stored
            // only on success, so a failed send is tried again on a later match.
            if (isMarker() && LoadStrCentre.getInstance().getMatchAppBean() != null && !DoValue.isNotEmptyOrNull(LoadStrCentre.getInstance().getMatchAppBean().getCaid1()) && DoValue.isNotEmptyOrNull(LoadStrCentre.getInstance().getMatchAppBean().getAid()) && !DoValue.equals(DoConfig.getString("event0_aid"), LoadStrCentre.getInstance().getMatchAppBean().getAid())) {
                reportEvent("0", () -> DoConfig.set("event0_aid", LoadStrCentre.getInstance().getMatchAppBean().getAid()));
            }
        });
    }


    /**
     * Builds the report parameters from the oaid, adds the event code and posts to the report URL.
     */
    public static void reportEventParams(String oaid, String event, SuccessCallback successCallback) {
        Map<String, Object> values = ParamsBuilder.getReportParams(oaid);
        values.put("event", event);
        NetApi.reportEvent(NetApi.URL_REPORT, values, successCallback);
    }


    /**
     * Resolves the oaid, then uploads the caller's map. That map is modified in place.
     */
    public static void uploadLog(Map<String, Object> values) {
        getOaid(oaid -> uploadLogInternal(oaid, values));
    }

    /**
     * Uses the upload parameters built for an empty oaid and puts the launch type in "et".
     */
    public static void uploadEvent(String launchType) {
        Map<String, Object> values = ParamsBuilder.getUploadParams("");
        values.put("et", launchType);
        NetApi.uploadLogGet(NetApi.URL_UPLOADLAUNCHAPP, values);
    }

    public static void sendLaunchApp(String oaid) {
        NetApi.uploadLaunchApp(NetApi.URL_UPLOADLAUNCHAPP, oaid);
    }

    /**
     * report_type must be an Integer and price a Double, because of the casts. Any other boxed
     * type throws ClassCastException.
     */
    public static void uploadLogInternal(String oaid, Map<String, Object> values) {
        if (values.containsKey("report_type") && (int) values.get("report_type") == 0) {
            recordFirstLoad();
        }
        if (values.containsKey("report_type") && (int) values.get("report_type") == 1) {
            // Counts every render across the app's life. resetCounters never clears it, so "pig"
            // keeps rising across aid changes.
            DoConfig.set("dvIntervalCountSumAll", DoConfig.getInt("dvIntervalCountSumAll") + 1);
            values.put("pig", DoConfig.getInt("dvIntervalCountSumAll") + "");
            values.put("carrier", DoConfig.getBoolean("isLoadEcpmLocal", false) ? "1" : "0");
            // "network" is set under the same compare(ecpm, price) condition that sets
            // firstEcpmMis in reportKeys.
            if (values.containsKey("price") && (double) values.get("price") >= 0 && LoadStrCentre.getInstance().getEcpm() != null) {
                if (DecimalUtil.compare(LoadStrCentre.getInstance().getEcpm(), String.valueOf(values.get("price")))) {
                    values.put("network", "1");
                }
            }
        }
        // The shared parameters are merged into the caller's map with putAll, so they overwrite
        // any caller key of the same name.
        Map<String, Object> map = ParamsBuilder.getUploadParams(oaid);

        // Maps the channel string from the match result to an et code, for example "tt" → "101". A
        // missing or unrecognised channel gives "10".
        String et;
        if (LoadStrCentre.getInstance().getMatchAppBean() != null && DoValue.isNotEmptyOrNull(LoadStrCentre.getInstance().getMatchAppBean().getTgchannel())) {
            switch (LoadStrCentre.getInstance().getMatchAppBean().getTgchannel()) {
                case "ks":
                    et = "102";
                    break;
                case "tt":
                    et = "101";
                    break;
                case "tx":
                    et = "103";
                    break;
                case "oppo":
                    et = "104";
                    break;
                case "vivo":
                    et = "105";
                    break;
                case "huawei":
                    et = "106";
                    break;
                case "xiaomi":
                    et = "107";
                    break;
                case "baidu":
                    et = "108";
                    break;
                default:
                    et = "10";
                    break;
            }
        } else {
            et = "10";
        }
        map.put("et", et);
        values.putAll(map);
        // The same map is sent twice: as a GET to the launch URL and as a POST to the log URL.
        NetApi.uploadLogGet(NetApi.URL_UPLOADLAUNCHAPP, values);
        NetApi.uploadLogPost(NetApi.URL_UPLOADLOG, values);
    }

    // Ad index -> (default source -> position id)
    public static final Map<Integer, Map<Integer, Integer>> positionIds = new HashMap<Integer, Map<Integer, Integer>>() {{
        // For example, index 0 with default source 5 looks up position "1", and index 2 with
        // source 6 gives "8".
        put(0, new HashMap<Integer, Integer>() {{
            put(7, 11);
            put(6, 6);
            put(5, 1);
        }});

        put(1, new HashMap<Integer, Integer>() {{
            put(7, 12);
            put(6, 7);
            put(5, 2);
        }});

        put(2, new HashMap<Integer, Integer>() {{
            put(7, 13);
            put(6, 8);
            put(5, 3);
        }});

        put(3, new HashMap<Integer, Integer>() {{
            put(7, 14);
            put(6, 9);
            put(5, 4);
        }});

        put(4, new HashMap<Integer, Integer>() {{
            put(7, 15);
            put(6, 10);
            put(5, 5);
        }});
    }};

    /**
     * Returns the adAppId of the first entry. The remote list is used when it is non-empty;
     * otherwise the asset file is read. The result is "" when neither has an entry.
     */
    public static String getAppId() {
        String realAppId = "";
        LoadStrBean loadStrBean = LoadStrCentre.getInstance().getLoadStrBean();
        if (loadStrBean != null && loadStrBean.getAppLuck() != null && loadStrBean.getAppLuck().size() > 0) {
            for (AppLuck appluck : loadStrBean.getAppLuck()) {
                realAppId = appluck.getAdAppId();
                break;
            }
        } else {
            ArrayList<AppLuck> localAppLucks = loadLocalAppLucks();
            if (localAppLucks != null && localAppLucks.size() > 0) {
                for (AppLuck appluck : localAppLucks) {
                    realAppId = appluck.getAdAppId();
                    break;
                }
            }
        }
        if (DoValue.isEmpty(realAppId)) {
            LogPrinter.print("未找到appid");
        }
        return realAppId;
    }

    /**
     * The position id comes from positionIds by index and default source. An index outside 0–4
     * leaves "" to match against. A source other than 5, 6 or 7 makes requireNonNull throw, and
     * any exception here gives null. The remote list wins; the asset list is read only when the
     * remote list is missing or empty.
     */
    public static AppLuck getAppLuck(int index) {
        try {
            AppLuck app = null;
            Map<Integer, Integer> sourcePositionIds = positionIds.get(index);
            String appPosId = "";
            if (sourcePositionIds != null) {
                appPosId = Objects.requireNonNull(sourcePositionIds.get(ProxyConfig.instance().getDefaultSource())).toString();
            }
            LoadStrBean loadStrBean = LoadStrCentre.getInstance().getLoadStrBean();
            if (loadStrBean != null && loadStrBean.getAppLuck() != null && loadStrBean.getAppLuck().size() > 0) {
                for (AppLuck appluck : loadStrBean.getAppLuck()) {
                    if (appluck.getPositionId().equals(appPosId)) {
                        app = appluck;
                        break;
                    }
                }
            } else {
                ArrayList<AppLuck> localAppLucks = loadLocalAppLucks();
                if (localAppLucks != null && localAppLucks.size() > 0) {
                    for (AppLuck appluck : localAppLucks) {
                        if (appluck.getPositionId().equals(appPosId)) {
                            app = appluck;
                            break;
                        }
                    }
                }
            }
            return app;
        } catch (Exception e) {
            LogPrinter.print("获取appluck失败");
            return null;
        }
    }

    /**
     * Defaults to true when no config or no channel switch has been loaded yet.
     */
    public static boolean getChannelSwitch() {
        LoadStrBean loadStrBean = LoadStrCentre.getInstance().getLoadStrBean();
        return loadStrBean == null || loadStrBean.getChannelSwitch() == null || loadStrBean.getChannelSwitch().getChannelSwitchStatus() == 1;
    }

    /**
     * Reads the stored "isAgree" flag, which only setAgree writes in this class.
     */
    public static boolean getAgree() {
        return DoConfig.getBoolean("isAgree");
    }

    public static void setAgree(boolean b) {
        DoConfig.set("isAgree", b);
    }

    public static ProxyConfig getConfig() {
        return ProxyConfig.instance();
    }

    /**
     * Returns the cached oaid without triggering a lookup. Before getOaid has stored a value, this
     * is whatever DoConfig returns for an unset key.
     */
    public static String getOaidStr() {
        return DoConfig.getString("oaid");
    }

    /**
     * True only when a match result exists and its totalSwitch is 1.
     */
    public static boolean isMarker() {
        MatchAppBean matchAppBean = LoadStrCentre.getInstance().getMatchAppBean();
        return matchAppBean != null && matchAppBean.getTotalSwitch() == 1;
    }

    /**
     * Always false once firstEcpmMis is set. Otherwise it uses hasTagApp for marker devices and
     * noTagApp for others. It defaults to true while no channel switch config exists.
     */
    public static boolean getAppSwitch() {

        if (DoConfig.getBoolean("firstEcpmMis")) {
            return false;
        }

        boolean appSwitch = true;
        LoadStrBean loadStrBean = LoadStrCentre.getInstance().getLoadStrBean();
        if (loadStrBean != null && loadStrBean.getChannelSwitch() != null) {
            boolean isMarker = LuckSdk.isMarker();
            ChannelSwitch channelSwitch = loadStrBean.getChannelSwitch();
            if (isMarker) {
                appSwitch = channelSwitch.getHasTagApp() == 1;
            } else {
                appSwitch = channelSwitch.getNoTagApp() == 1;
            }
        }
        return appSwitch;
    }

    /**
     * Returns 0 until the remote config has been loaded.
     */
    public static int getUseMediation() {
        LoadStrBean loadStrBean = LoadStrCentre.getInstance().getLoadStrBean();
        if (loadStrBean != null){
            return loadStrBean.getUseMediation();
        }else {
            return 0;
        }
    }

    /**
     * Joins the lines of the asset file with their line breaks dropped. On a read failure it
     * returns what was read so far, which is "" if the file could not be opened. The reader is
     * closed by try-with-resources.
     */
    public static String readAppLuckJson() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(mApp.getAssets().open("app_luck.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
