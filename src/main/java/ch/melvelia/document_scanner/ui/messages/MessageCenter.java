/*
 * Singleton that turns scan results into short messages on a MessageView. Each result type has a
 * priority, where lower means better. handleScanResultWithPrio passes a result on only if it beats
 * the current priority or 4 s have passed since the last timed message. Success and too-small
 * results show a message at once and restart the timer. Other results wait: after 10 s with auto
 * snap on they suggest manual capture, and otherwise after 5 s they show a searching message once.
 * setMessageView must run first, since it also sets the translator.
 */
package ch.melvelia.document_scanner.ui.messages;

import android.util.Log;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.util.HashMap;

/**
 * Shows messages for scan results
 */

public class MessageCenter {

    /**
     * Priority per result type: 1 for success, 2 for too small or crooked lines, 3 for no four
     * edges or failure.
     */
    HashMap<SMScanResult.ImageTestResult, Integer> prioMap;
    int currentprio;
    private SML10n translator;

    private MessageView messageView;
    private long lastTime;
    /**
     * Keeps the searching message to one showing per timer restart. setLastTimeToCurrent clears it
     * again.
     */
    private boolean didDisplaySearch;

    public boolean shouldUpdateMessages = true;

    private static MessageCenter instance;

    private MessageCenter(){
        prioMap = new HashMap<>();
        addEntry(prioMap, SMScanResult.ImageTestResult.NOT_4_EDGES, 3);          //schlechtestes Resultat Prio
        addEntry(prioMap, SMScanResult.ImageTestResult.AREA_TO_SMALL, 2);
        addEntry(prioMap, SMScanResult.ImageTestResult.FAILED, 3);          //schlechtestes Resultat Prio
        addEntry(prioMap, SMScanResult.ImageTestResult.SUCCESS, 1);              //bestes Resultat Prio
        addEntry(prioMap, SMScanResult.ImageTestResult.LINES_NOT_STRAIGHT, 2);    //mittleres Resultat Prio

        // 4 is worse than every mapped priority, so the first result always passes the priority
        // check.
        currentprio = 4;
    }

    public static MessageCenter getInstance(){
        if(instance == null)
            instance = new MessageCenter();

        return instance;
    }

    public void handleScanResult(SMScanResult scanResult){
        try{
            switch (scanResult.resultType){
                case SUCCESS:
                    showMessage(translator.getWord(TranslationKeys.SMLabelScanDocumentFound));
                    setLastTimeToCurrent();
                    // Only this case and AREA_TO_SMALL update currentprio. After a success
                    // (priority 1), a FAILED result (3) gets through only by the 4-second rule.
                    currentprio = prioMap.get(scanResult.resultType);
                    break;
                case AREA_TO_SMALL:
                    showMessage(translator.getWord(TranslationKeys.SMLabelScanDocumentToSmall));
                    setLastTimeToCurrent();
                    currentprio = prioMap.get(scanResult.resultType);
                    break;
                default:
                    // lastTime starts at 0, so at first the gap is huge. The first non-success
                    // result then shows the manual-capture hint if auto snap is on. Example: last
                    // message at t=0, failure at t=6000 shows searching, and failure at t=11000
                    // shows the hint.
                    if((getNow() - getLastTime() > 10000) && (ScanManager.getInstance().getAutoSnapEnabled())){
                        showMessage(translator.getWord(TranslationKeys.SMLabelScanUseManualCapture));
                        // Restarting the timer here means the searching message can appear again 5
                        // s after the hint. The searching branch itself does not move lastTime.
                        setLastTimeToCurrent();
                    }else if(!didDisplaySearch && getNow() - getLastTime() > 5000){
                        showMessage(translator.getWord(TranslationKeys.SMLabelScanSearchingForDocument));
                        didDisplaySearch = true;
                    }

                    break;
            }
        }catch(Exception e){
            // Every exception is swallowed here, including a null translator or messageView before
            // setMessageView. No message is shown in that case.
            Log.d("MessageCenter", "dataChanged -> new ScanResult from Object failed..");
        }
    }

    public void handleScanResultWithPrio(SMScanResult scanResult){
        if(shouldUpdateMessages){
            // Example: with currentprio 2 after a too-small result, a SUCCESS (1) passes at once.
            // A FAILED (3) passes only once more than 4000 ms have passed since lastTime.
            if(currentprio > prioMap.get(scanResult.resultType)   ){
                handleScanResult(scanResult);
            }else if((System.currentTimeMillis() - lastTime) > 4000){
                handleScanResult(scanResult);
            }
        }


    }

    public void setLastTimeToCurrent(){
        lastTime = System.currentTimeMillis();
        didDisplaySearch = false;
    }


    public void setMessageView(MessageView messageView){
        this.messageView = messageView;
        this.messageView.setLines(3);

        this.messageView.setBackgroundResource(R.drawable.toast_bg);

        // The translator is assigned only here, so handleScanResult cannot translate before this
        // call.
        translator = SML10n.getSharedInstance();
    }

    public void showMessage(String message) {

        this.messageView.setText(message);
        this.messageView.startAnimation();
    }

    void addEntry(HashMap<SMScanResult.ImageTestResult, Integer> map, SMScanResult.ImageTestResult key, Integer prio){
        map.put(key, prio);
    }

    public long getLastTime()
    {
        return lastTime;
    }

    public long getNow(){
        return System.currentTimeMillis();
    }

    public void setShouldUpdateMessages(Boolean val){
        shouldUpdateMessages = val;
    }
}
