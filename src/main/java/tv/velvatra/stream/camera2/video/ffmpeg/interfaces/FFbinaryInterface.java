package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

import java.util.Map;

/**
 * The interface Ff binary interface.
 */
public interface FFbinaryInterface {
    /**
     * Is supported.
     */
    boolean isSupported();

    /**
     * Execute a command.
     *
     * @param cmd             the cmd
     * @param ffcommandResponseHandler the ffcommand response handler
     * @return the task
     */
    FFtask execute(String[] cmd, FFcommandExecuteResponseHandler ffcommandResponseHandler);

    /**
     * Execute a command with environment variables.
     *
     * @param environmentVars the environment variables
     * @param cmd             the cmd
     * @param ffcommandResponseHandler the ffcommand response handler
     * @return the task
     */
    FFtask execute(Map<String, String> environmentVars, String[] cmd, FFcommandExecuteResponseHandler ffcommandResponseHandler);

    /**
     * Kill running processes.
     */
    boolean killRunningProcesses(FFtask task);

    /**
     * Set timeout.
     */
    void setTimeout(long timeout);

    /**
     * Is command running.
     */
    boolean isCommandRunning(FFtask task);
}
