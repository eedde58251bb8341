package com.example.diyi.util.apk;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command, through the device's su (/system/xbin/su) when root is asked for; a device without
 * su fails the command.
 */
public class ShellUtils {

    public static class CommandResult {
        public int result;
        public String output;
        public String error;

        public CommandResult(int result, String output, String error) {
            this.result = result;
            this.output = output;
            this.error = error;
        }
    }

    public static CommandResult execute(String command, boolean isRoot, boolean isNeedResultMsg) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "/system/xbin/su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            String output = isNeedResultMsg ? read(new BufferedReader(new InputStreamReader(process.getInputStream()))) : null;
            String error = isNeedResultMsg ? read(new BufferedReader(new InputStreamReader(process.getErrorStream()))) : null;
            return new CommandResult(process.waitFor(), output, error);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
