/*
 * Callbacks through which AudioRecorder reports a started, saved or canceled recording.
 */
package com.zaldenor.b;

import java.io.File;

public interface RecordListener {
    void onRecordStart();
    void onRecordSaved(File file, long totalTime);
    void onRecordCanceled();
}
