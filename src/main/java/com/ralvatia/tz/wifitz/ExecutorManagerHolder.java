/*
 * Lazy holder: the ExecutorManager and its pool are created on first access.
 */
package com.ralvatia.tz.wifitz;

class ExecutorManagerHolder {
    static ExecutorManager instance = new ExecutorManager();
}
