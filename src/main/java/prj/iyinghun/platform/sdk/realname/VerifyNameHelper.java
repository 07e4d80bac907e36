/*
 * Holds the open value given at construction and forwards finish and exitGame to an
 * OnVerifyNameHelperListener when one is set; with no listener both calls do nothing.
 */
package prj.iyinghun.platform.sdk.realname;

public class VerifyNameHelper {

    private String open;

    private OnVerifyNameHelperListener onVerifyNameHelperListener;

    private Double enter = 0d;


    public VerifyNameHelper(String open){
        this.open =open;
    }


    private void finish(){
        if(onVerifyNameHelperListener!=null){
            onVerifyNameHelperListener.finish();
        }
    }

    private void exitGame(){
        if(onVerifyNameHelperListener!=null){
            onVerifyNameHelperListener.exitGame();
        }
    }


    public void setOnVerifyNameHelperListener(OnVerifyNameHelperListener onVerifyNameHelperListener) {
        this.onVerifyNameHelperListener = onVerifyNameHelperListener;
    }

    /**
     * Receives the two forwarded events; set through setOnVerifyNameHelperListener.
     */
    public interface OnVerifyNameHelperListener{
        void finish();
//        退出游戏
        void exitGame();
    }


}
