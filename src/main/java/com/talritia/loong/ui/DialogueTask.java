/*
 * A FutureTask tagged with a dialog id; its callable yields null, and the public set lets other
 * code complete it with an Integer first.
 */
package com.talritia.loong.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DialogueTask extends FutureTask<Integer>{

    private String dialogId;
    
    public DialogueTask(String dialogId){
        super(new Callable<Integer>(){
            @Override
            public Integer call() throws Exception {
                return null;
            }
        });
        this.dialogId = dialogId;
    }
    
    public String getDialogId(){
        return this.dialogId;
    }
    
    @Override
    public void run() {
        super.run();
    }
    
    /**
     * Completion happens once: after set or run finishes, later calls change nothing.
     */
    @Override
    public void set(Integer v) {
        super.set(v);
    }
}
