package com.velvenia.copy;

// Configuration for the shell.
// This class must be thread-safe
public class ShellConfiguration {
    /**
     * Null until set, so readers must handle having no script.
     */
    private String injectScript = null;

    public synchronized String getInjectScript() {
        return injectScript;
    }

    public synchronized void setInjectScript(String injectScript) {
        this.injectScript = injectScript;
    }
}
