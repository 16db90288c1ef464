/*
 * Splits an input line into a command word and argument tokens, then calls the same-named public
 * method on a target object through reflection. The parse result is held in fields, so parseLine
 * must run before command() and args(), and each call replaces the previous result. Only methods
 * whose parameters are exactly (String, String[]) can be called this way, and help prints the
 * names of those methods.
 */
package valletro.photo;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Command line parser
 */
public class Command {
    private String command = null;
    private String[] args = null;
    private static final PrintStream out = System.out;

    public String command() {
        return command;
    }

    public String[] args() {
        return args;
    }

    /**
     * Tokens are split on whitespace; "save a.dat" gives command "save" and args {"a.dat"}, while
     * a blank line gives command "" and an empty args array, for which execute finds no method.
     */
    public void parseLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        if (st.hasMoreElements()) {
            command = st.nextToken();
            // countTokens counts only the tokens left after the command word, so the array fits
            // them exactly.
            args = new String[st.countTokens()];
            int i = 0;
            for ( ; st.hasMoreElements(); i++) {
                args[i] = st.nextToken();
            }
        } else {
            command = "";
            args = new String[0];
        }
    }

    /**
     * The one signature every command method must have: (String, String[]).
     */
    private static Class parameterTypes[] = {(new String()).getClass(), (new String[2]).getClass()};
    public void execute(Object obj, String command, String[] args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getMethod sees public methods only, inherited ones included; an exception thrown by the
        // called method comes back wrapped in InvocationTargetException.
        Method func = obj.getClass().getMethod(command, parameterTypes);
        func.invoke(obj, command, args);
    }

    public void help(Object obj) {
        Method func[] = obj.getClass().getMethods();
        for (int i = 0; i < func.length; i++) {
            Class cls[] = func[i].getParameterTypes();
            // Methods whose parameter count differs are skipped; the inner loop compares types one
            // by one, and j reaching the length means every type matched.
            if (parameterTypes.length != cls.length) {
                // NOP;
            } else {
                int j;
                for (j = 0; j < cls.length; j++)
                    if (!cls[j].equals(parameterTypes[j]))
                        break;
                if (j == cls.length) {
                    out.println(func[i].getName());
                }
            }
        }
    }

    public void println(String list[]) {
        for (int i = 0; i < list.length; i++)
            out.println(list[i]);
    }

    public static void main(String argv[]) {
        Command pc = new Command();
        // Self-test that parses a three-token line and then an empty line.
        pc.parseLine("This is test");
        String command = pc.command();
        String[] argments = pc.args();
        System.out.println("cmd:"+ command);
        for (int i = 0; i < argments.length; i++)
            System.out.println("args:"+argments[i]);
        pc.parseLine("");
        command = pc.command();
        argments = pc.args();
        System.out.println("cmd:"+ command);
        for (int i = 0; i < argments.length; i++)
            System.out.println("args:"+argments[i]);

    }
}
