/*
 * Runs shell commands by starting an sh or su process, writing each command as a line to its
 * standard input followed by exit, then draining its output and waiting for it to end. When
 * requested, standard output joined by the line separator is returned in a CommandResult, whose
 * only field is that output.
 */
package me.leon.devsuit.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

@SuppressWarnings("all")
public final class ShellUtils {


    /**
     * Ends every command written to the shell and joins the output lines read back.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    public static class CommandResult {
        public String output;

        public CommandResult( int result, String output, String error) {
            this.output = output;
        }
    }

    public static CommandResult execCmd( String command, boolean isRoot,
                                             boolean isNeedResult) {
        return execCmd(new String[]{command}, isRoot, isNeedResult);
    }

    public static CommandResult execCmd( String[] commands, boolean isRoot,
                                             boolean isNeedResultMsg) {
        int result = -1;
        // No process is started for a null or empty array, and the result has null output.
        if (commands == null || commands.length == 0) return new CommandResult(result, null, null);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // With isRoot the su binary must exist; if it does not, exec throws and the catch
            // below leaves the output null.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) continue;
                // Written with the platform default charset, while output is decoded as UTF-8.
                os.write(command.getBytes());
                os.writeBytes(lineSeparator);
                os.flush();
            }
            // Without exit the shell would keep waiting for input, so its streams would never
            // reach their end and waitFor would not return.
            os.writeBytes("exit" + lineSeparator);
            os.flush();

            // The output is read to its end before waitFor, so a command that writes more than a
            // pipe holds does not block the shell. When no message is requested, output stays null
            // even on success.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                String s;
                // Lines are joined with a separator between them but none at the end, e.g. output
                // lines a and b give a, separator, b.
                if ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                    while ((s = successResult.readLine()) != null) {
                        successMsg.append(lineSeparator).append(s);
                    }
                }
                if ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                    while ((s = errorResult.readLine()) != null) {
                        errorMsg.append(lineSeparator).append(s);
                    }
                }
            } else {
                while (process.getInputStream().read() != -1) ;
                while (process.getErrorStream().read() != -1) ;
            }
            result = process.waitFor();
        } catch (Exception e) {
            // Errors are only printed; the result then holds null or partial output. An interrupt
            // is kept for the caller to see.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } finally {
            StreamUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                // Destroyed in finally even after a normal exit, so no child process outlives the
                // call.
                process.destroy();
            }
        }

        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }
}
