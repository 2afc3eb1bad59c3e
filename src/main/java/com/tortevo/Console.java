/*
 * Runs the sample chosen by MainTortevoActivity.sample and shows its progress on screen. The Start
 * button spawns a worker thread that calls runSample, which posts MSG_* codes through sendMsg to
 * the static myHandler. The handler appends text, auto-scrolls and toggles the Start and Next
 * buttons, so the worker never touches views itself. The static text, next and start fields are
 * the shared state: onCreate assigns them and the handler reads them. Recording samples loop on
 * MainTortevoActivity.audioInstance until a native call signals an end or Stop calls stopRecording
 * and interrupts the worker, and runSample finishes by posting MSG_ENDSAMPLE.
 */
package com.tortevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Test console that runs one native sample at a time on a worker thread and shows its output;
 * MainTortevoActivity.sample picks which sample runs.
 */
public class Console extends Activity {
    
    /**
     * Static so the static myHandler can reach them. onCreate reassigns all three each time the
     * activity is created. The handler dereferences them without a null check, so messages must
     * not be handled before onCreate has run.
     */
    public static TextView text = null;
    public static Button next = null;
    public static Button start = null;
    
    /**
     * Worker running runSample, kept so the Stop path of the Start button can interrupt it; each
     * new run replaces it.
     */
    private Thread mRunSampleThread = null;
    
    /**
     * Codes carried in Message.what. myHandler's switch acts on MSG_PRINT through MSG_RECORDING,
     * and any other code reaches only super.handleMessage.
     */
    protected static final int MSG_PRINT = 256;
    protected static final int MSG_STARTSAMPLE = 257;
    protected static final int MSG_ENDSAMPLE = 258;
    protected static final int MSG_RECORDING = 259;
    protected static final int MSG_STATUS = 260;
    protected static final int MSG_QUALITY = 261;
    protected static final int MSG_UPDATE_VU = 262;

    /**
     * The native methods below bind to the fssdk library loaded in the static block. Each *Init
     * call returns an engine handle; runSample treats 0 as failure and then makes no pipe or close
     * call for that engine.
     */
    public native void buildList(String embeddedAssetsDir);

    public native void buildGrammar(String embeddedAssetsDir);

    public native void buildIncremental(String embeddedAssetsDir);

    public native void recogList(String embeddedAssetsDir);

    public native void recogGrammar(String embeddedAssetsDir);

    /**
     * runSample stops recording as soon as this returns a non-null String.
     */
    public native String phrasespotPipe(long engine, ByteBuffer buf, long bufsz);

    public native void phrasespotClose(long engine);

    public native long phrasespotInit(String embeddedAssetDir);

    public native long recogPipeInit(String embeddedAssetDir);

    /**
     * runSample keeps feeding buffers only while this returns 1.
     */
    public native long recogPipePipe(long engine, ByteBuffer buf, long bufsz, String embeddedAssetDir);

    public native void recogPipeClose(long engine);

    public native void udtsid(String embeddedAssetsDir, Record audioInstance);
    
    public native void udtsidNew(String embeddedAssetsDir, Record audioInstance);

    public native void SpeakerVerification(String embeddedAssetsDir, Record audioInstance);
    
    public native long speakerIdentificationInit(short numUsers, short numUtterances, String embeddedAssetDir);
    
    public native short speakerIdentificationPipe(long engine, ByteBuffer buf, long bufsz);
    
    /**
     * Called once per finished utterance, with the current progress count and the fixed totals
     * computed in runSample.
     */
    public native short speakerIdentificationResult(long engine, short progress, short numUsers, short numEnroll, short numLoop);
    
    public native void speakerIdentificationClose(long engine);

    static {
        // Runs when the class is initialised, so the library is loaded before any native method of
        // Console can be called; a missing library makes class initialisation fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("fssdk");
    }

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that initialises Console. Worker threads post here instead of touching views
     * directly.
     */
    static final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PRINT:
                // sendMsg attaches a bundle only for non-null text, and getData() then returns an
                // empty Bundle, so a MSG_PRINT with null text appends the word null.
                Console.text.append(msg.getData().getString("txt") + "\n");
                // getLayout is null until the TextView has been laid out; in that case the text is
                // appended without scrolling.
                final Layout layout = text.getLayout();
                if (layout != null) {
                    // scrollDelta is how far the bottom of the last line sits below the visible
                    // window. For example, a last-line bottom of 1200px, scrollY 500 and height
                    // 600 give 100, so the view scrolls down 100px; zero or less means the last
                    // line is already visible.
                    final int scrollDelta = layout.getLineBottom(text.getLineCount() - 1)
                            - text.getScrollY() - text.getHeight();
                    if (scrollDelta > 0) 
                            text.scrollBy(0, scrollDelta);
                
                }
                break;
            // Both buttons stay disabled while a sample runs; only MSG_RECORDING re-enables Start,
            // relabelled as Stop.
            case MSG_STARTSAMPLE:
                Console.start.setEnabled(false);
                Console.next.setEnabled(false);
                break;
            // Restores what the Start click disabled, including the label that MSG_RECORDING
            // changed.
            case MSG_ENDSAMPLE:
                Console.start.setEnabled(true);
                Console.next.setEnabled(true);
                Console.start.setText("Run Sample");
                break;
            case MSG_RECORDING:
                // Lets the user end a recording: the next Start click sees isRecording and takes
                // the stop path.
                Console.start.setEnabled(true);
                Console.start.setText("Stop");
                Console.text.append("Recording...\n");
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a Message on the calling thread and queues it on myHandler, so it can be called from
     * any thread. Text is stored under the "txt" key only when msg is non-null.
     */
    static void sendMsg(int what, String msg) {
        Message msgobj = new Message();
        msgobj.what = what;
        if (msg != null) {
            Bundle bnd = new Bundle();
            bnd.putString("txt", msg);
            msgobj.setData(bnd);
        }
        myHandler.sendMessage(msgobj);
    }

    /**
     * Queues msg for display without touching the view from the calling thread.
     */
    public void asyncPrint(String msg) {
        sendMsg(MSG_PRINT, msg);
    }

    /**
     * Runs on the worker thread started by the Start button and blocks it until the chosen sample
     * finishes. Values 0–4, 7 and 10 hand the whole sample to one native call. Values 5, 6 and 8
     * drive a record-and-feed loop here, and 9 lists and copies files. Any other value runs
     * nothing but still posts the start and end messages.
     */
    public void runSample() {
        sendMsg(MSG_STARTSAMPLE, null);

        if (MainTortevoActivity.sample == 0) {
            buildList(MainTortevoActivity.appDirFull);
        } else if (MainTortevoActivity.sample == 1) {
            buildGrammar(MainTortevoActivity.appDirFull);
        } else if (MainTortevoActivity.sample == 2) {
            buildIncremental(MainTortevoActivity.appDirFull);
        } else if (MainTortevoActivity.sample == 3) {
            recogList(MainTortevoActivity.appDirFull);
        } else if (MainTortevoActivity.sample == 4) {
            recogGrammar(MainTortevoActivity.appDirFull);
        } else if (MainTortevoActivity.sample == 5) {
            // startedRecording makes MSG_RECORDING go out once, after the first buffer arrives,
            // rather than on every pass.
            boolean startedRecording = false;
            long engine = phrasespotInit(MainTortevoActivity.appDirFull);
            if (engine != 0) {
                MainTortevoActivity.audioInstance.startRecording();
                // The loop ends when phrasespotPipe returns a result or when stopRecording is
                // called elsewhere, for example by the Stop button.
                while (MainTortevoActivity.audioInstance.isRecording()) {
                    ByteBuffer buf = null;
                    try {
                        buf = MainTortevoActivity.audioInstance.getBuffer();
                        if (!startedRecording) {
                            sendMsg(MSG_RECORDING, null);
                            startedRecording = true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String result = phrasespotPipe(engine, buf, MainTortevoActivity.audioInstance.samplerate);
                    if (result != null) {
                        MainTortevoActivity.audioInstance.stopRecording();
                        break;
                    }
                }
                // Closed whenever init succeeded, whichever way the loop ended.
                phrasespotClose(engine);
            }
        } else if (MainTortevoActivity.sample == 6) {
            boolean startedRecording = false;
            long engine = recogPipeInit(MainTortevoActivity.appDirFull);
            if (engine != 0)
            {
                MainTortevoActivity.audioInstance.startRecording();
                while (MainTortevoActivity.audioInstance.isRecording()) {
                    ByteBuffer buf = null;
                    try {
                        buf = MainTortevoActivity.audioInstance.getBuffer();
                        if (!startedRecording) {
                            sendMsg(MSG_RECORDING, null);
                            startedRecording = true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    long ret = recogPipePipe(engine, buf, MainTortevoActivity.audioInstance.samplerate, MainTortevoActivity.appDirFull);
                    // Any return other than 1 ends both the recording and the loop.
                    if (ret != 1) {
                        MainTortevoActivity.audioInstance.stopRecording();
                        break;
                    }
                }
                recogPipeClose(engine);
            }
        } else if (MainTortevoActivity.sample == 7) {
            SpeakerVerification(MainTortevoActivity.appDirFull, MainTortevoActivity.audioInstance);
        }
        else if (MainTortevoActivity.sample == 8) {
            ByteBuffer buf = null;
            boolean startedRecording = false;
            boolean bailoutSpeakerID = false;
            // With 2 users, 3 enrolment calls each and 5 test phrases, finalAPICall is 2*3+5 = 11.
            // progress therefore runs from 0 to 10: rounds 0–5 enrol and rounds 6–10 test.
            short numTestPhrases = 5;
            short numEnrollApiCalls = 3;
            short numUsers = 2;
            short finalAPICall = (short)(numUsers * numEnrollApiCalls + numTestPhrases);
            
            long engine = speakerIdentificationInit(numUsers, numEnrollApiCalls, MainTortevoActivity.appDirFull);
            if (engine != 0) {
                for (short progress = 0; !bailoutSpeakerID && (progress < finalAPICall); progress++) {
                    // For progress 4, currentUser = 4/3+1 = 2 and currentEnrolled = 4%3+1 = 2,
                    // which is the second enrolment of user 2.
                    short currentUser = (short) (progress / numEnrollApiCalls +1);
                    short currentEnrolled = (short) (progress % numEnrollApiCalls +1);
                    // Reset for each round so every utterance gets its own Recording prompt.
                    startedRecording = false;
                    if (progress < (numUsers * numEnrollApiCalls)) {
                        // The user header is printed only on a user's first enrolment round, when
                        // progress is a multiple of 3.
                        if ( (progress % numEnrollApiCalls) == 0) {
                            String enrollUser = "\n========== ENROLL USER: " + currentUser + " of " + numUsers + "==========";
                            sendMsg(MSG_PRINT, enrollUser);                                    
                        }
                        String enrollingNumber = "\nEnroll: " + currentEnrolled + " of " + numEnrollApiCalls;
                        sendMsg(MSG_PRINT, enrollingNumber);                        
                    }
                    else {
                        // Test numbers count from 1 after the enrolment rounds: progress 7 gives
                        // (7-6)+1 = 2 of 5.
                        String testingNumber = "\nTest: " + ((progress - numUsers * numEnrollApiCalls) + 1) + 
                                               " of " + numTestPhrases;
                        sendMsg(MSG_PRINT, testingNumber);
                    }                   
                    // Each round records one utterance. The inner loop leaves on result 2, on
                    // result 0, or when recording is stopped elsewhere; in that last case the
                    // outer loop moves on to the next progress value.
                    MainTortevoActivity.audioInstance.startRecording();
                    while (MainTortevoActivity.audioInstance.isRecording()) {
                        try {
                            buf = MainTortevoActivity.audioInstance.getBuffer();
                            if (!startedRecording) {
                                sendMsg(MSG_RECORDING, null);
                                sendMsg(MSG_PRINT, "Say: HELLO BLUE GENIE");
                                startedRecording = true;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt, such as one from the Stop button, ends every remaining
                            // round, not just this one.
                            bailoutSpeakerID = true;
                            break;
                        }
                        short result = speakerIdentificationPipe(engine, buf, MainTortevoActivity.audioInstance.samplerate);
                        // 2 marks a finished utterance, which is scored before the next one
                        // starts; 0 is a failure that ends the sample, closing the engine.
                        if ( result == 2 ) {
                            MainTortevoActivity.audioInstance.stopRecording();
                            speakerIdentificationResult(engine, progress, numUsers, numEnrollApiCalls, finalAPICall);
                            break;
                        } else if ( result == 0) {
                            sendMsg(MSG_PRINT, "WorkerThread: speakerIdentificationPipe failed");
                            bailoutSpeakerID = true;
                            break;
                        }
                    }
                } 
                // Reached on every exit from the rounds once init has succeeded.
                speakerIdentificationClose(engine);
            }
        }
        else if (MainTortevoActivity.sample == 9) {
            try {
                String dir = MainTortevoActivity.appDirFull;
                // Lists and copies files in appDirFull; an IOException is only printed, and the
                // sample then ends normally.
                GetAllFilesFromDir(dir);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (MainTortevoActivity.sample == 10) {
        	sendMsg(MSG_PRINT, "Hello from test");
            udtsid(MainTortevoActivity.appDirFull, MainTortevoActivity.audioInstance);
        }
        
        // Stops any recording a sample left running, so the next run starts from idle.
        if (MainTortevoActivity.audioInstance.isRecording()) {
            MainTortevoActivity.audioInstance.stopRecording();
        }
        // Posted last, so the buttons come back only after all engine work and cleanup above are
        // done.
        sendMsg(MSG_ENDSAMPLE, null);

    }
    
    /**
     * Prints the name of each regular file in directoryName, then copies a fixed set of eleven
     * files from it into the Download folder of external storage. Paths are built by plain
     * concatenation, so directoryName must end with a separator. copyFileToSdcard skips any source
     * that is absent.
     */
    private void GetAllFilesFromDir(String directoryName) throws IOException
	{
	    File directory = new File(directoryName);
	    
	    // get all the files from a directory
	    File[] fList = directory.listFiles();
	    for (File file : fList) {
	        if (file.isFile()) {
	        	String fileName = file.getName();
	            sendMsg(MSG_PRINT, fileName);
	        }
		}
	    String MyembeddedRecog = directoryName + "myEmbeddedRecog.bin";
	    String MyembeddedSearch = directoryName + "myEmbeddedSearch.bin";
	    String combinedFile = directoryName + "MycombinedFile.bin";
	    String MysearchRaw = directoryName + "mySearch.raw";
	    String MyrecogRaw = directoryName + "myRecog.raw";
	    String MyUser1_enroll1 = directoryName + "user1_enroll1.wav";
	    String MyUser1_enroll2 = directoryName + "user1_enroll2.wav";
	    String MyUser1_enroll3 = directoryName + "user1_enroll3.wav";
	    String MyUser2_enroll1 = directoryName + "user2_enroll1.wav";
	    String MyUser2_enroll2 = directoryName + "user2_enroll2.wav";
	    String MyUser2_enroll3 = directoryName + "user2_enroll3.wav";
	    // Each destination keeps its source's file name, so a repeat run overwrites the earlier
	    // copy in Download.
	    String MydestembeddedRecog = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/myEmbeddedRecog.bin";
	    String MydestembeddedSearch = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/myEmbeddedSearch.bin";
	    String MydestcombinedFile = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/MycombinedFile.bin";
	    String MydestsearchRaw = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/mySearch.raw";
	    String MydestrecogRaw = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/myRecog.raw";
	    String MydestUser1_enroll1 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user1_enroll1.wav";
	    String MydestUser1_enroll2 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user1_enroll2.wav";
	    String MydestUser1_enroll3 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user1_enroll3.wav";
	    String MydestUser2_enroll1 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user2_enroll1.wav";
	    String MydestUser2_enroll2 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user2_enroll2.wav";
	    String MydestUser2_enroll3 = Environment.getExternalStorageDirectory().toString() + 
	    		"/Download/user2_enroll3.wav";
	    
	    copyFileToSdcard(MyembeddedRecog, MydestembeddedRecog);				
	    copyFileToSdcard(MyembeddedSearch, MydestembeddedSearch);				
	    copyFileToSdcard(combinedFile, MydestcombinedFile);				
	    copyFileToSdcard(MysearchRaw, MydestsearchRaw);				
	    copyFileToSdcard(MyrecogRaw, MydestrecogRaw);				
	    copyFileToSdcard(MyUser1_enroll1, MydestUser1_enroll1);				
	    copyFileToSdcard(MyUser1_enroll2, MydestUser1_enroll2);				
	    copyFileToSdcard(MyUser1_enroll3, MydestUser1_enroll3);				
	    copyFileToSdcard(MyUser2_enroll1, MydestUser2_enroll1);				
	    copyFileToSdcard(MyUser2_enroll2, MydestUser2_enroll2);				
	    copyFileToSdcard(MyUser2_enroll3, MydestUser2_enroll3);				
	}	

	/**
	 * Copies all of sourceFile into destFile with one channel transfer of source.size() bytes
	 * starting at offset 0. Both channels are closed in finally, even when the transfer throws.
	 */
	private void CopyFile(File sourceFile, File destFile) throws IOException {
	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        destination.transferFrom(source, 0, source.size());
	    } finally {
	        source.close();
	        destination.close();
	    }
	}
	
	// Copies readPath to copyPath when external storage is writable
	public void copyFileToSdcard(String readPath, String copyPath)	{
	    try {
	        File sd = Environment.getExternalStorageDirectory();

	        // Nothing is copied unless the external storage directory is writable.
	        if (sd.canWrite()) {

	            String  currentDBPath = "//data//" + getPackageName() +"//databases//db";
	            String currentDBPath1 = readPath;
	            String  backupDBPath = Environment.getExternalStorageDirectory().toString() + 
	            					   "/Darama1/db";
	            String backupDBPath1 = copyPath;
	            File currentDB = new File(currentDBPath1);
	            File backupDB = new File(backupDBPath1);

	            // A missing source is skipped silently, and an existing destination is truncated
	            // by FileOutputStream and overwritten. try-with-resources closes both channels,
	            // and the outer catch swallows any exception, so the caller never learns of a
	            // failure.
	            if (currentDB.exists()) {
	                try (FileChannel src = new FileInputStream(currentDB).getChannel();
	                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
	                	dst.transferFrom(src, 0, src.size());
	                }
	             }
	           }
	         } catch (Exception e) {}	
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.console);

        // Reassigning the static views here is what lets myHandler update this instance.
        text = (TextView) findViewById(R.id.TextView01);
        text.setMovementMethod(new ScrollingMovementMethod());

        next = (Button) findViewById(R.id.Button01);
        // Next returns RESULT_OK with an empty intent and closes the console.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // following line to return to the Initiating Activity
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        start = (Button) findViewById(R.id.Button02);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stays disabled until myHandler re-enables it through MSG_RECORDING or
                // MSG_ENDSAMPLE, which blocks a second start in between.
                v.setEnabled(false);
                // While recording, the click means Stop. Stopping the recorder ends the feeding
                // loops, and the interrupt reaches the worker's getBuffer calls, which are
                // declared to throw InterruptedException.
                if (MainTortevoActivity.audioInstance.isRecording()) {
                    MainTortevoActivity.audioInstance.stopRecording();
                    if (mRunSampleThread != null) {
                        mRunSampleThread.interrupt();
                    }
                } else {
                    // Otherwise a new run starts: the output is cleared and a fresh worker is
                    // started, kept in mRunSampleThread for a later Stop.
                    Console.text.setText("");
                    Console.text.scrollTo(0, 0);
                    mRunSampleThread = new Thread(new Runnable() {
                        public void run() {
                            runSample();
                        }
                    });
                    mRunSampleThread.start();
                }
            }
        });
    }
}
