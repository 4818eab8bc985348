package velnovik.fortedata;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * A test rule that starts the survey server stand-in (stubs/server) in its own process on a free
 * loopback port, points the app at it through its server setting, and stops it after the test.
 */
public class StubServer extends ExternalResource {

    public File out;
    private Process process;
    private int port;

    @Override
    protected void before() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        out = Files.createTempDirectory("survey-server").toFile();
        start();
        System.setProperty("fortedata.server", "http://127.0.0.1:" + port + "/");
    }

    /* starts the stand-in on the test's port, again after stop(); it keeps its stored files, not its logins */
    public void start() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        process = new ProcessBuilder(java, "-cp", classPath, "surveyserver.SurveyServer", "" + port, "stubs/server/data.json", out.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(out, "server.log"))).start();
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                if (i > 300 || !process.isAlive()) {
                    throw new IllegalStateException("the server stand-in did not start", notYet);
                }
                Thread.sleep(50);
            }
        }
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        process.destroy();
        process.onExit().join();
    }

    /* runs the main looper, its clock keeping pace, until the condition holds, as a device would while a call is answered */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
