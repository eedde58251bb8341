package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbelix.devices.serialport.BaseIOInterface;
import com.solbelix.devices.serialport.LockBoardDevice;
import com.solbelix.devices.serialport.SerialDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Lock-board frames, reply parsing and port routing. */
public class LockBoardProtocolTest {
    private final CommandBuilder builder = CommandBuilder.Companion.getInstance();

    @After
    public void detachBoards() {
        for (String p : new String[]{"/dev/ttyT1", "/dev/ttyT2", "/dev/ttyT3"}) SerialDevice.detach(p);
    }

    /** A frame with the CRC16 appended, as the board sends it. */
    private static String frame(String body) {
        return body + String.format("%04X", Crc16.INSTANCE.calculate(DataConvertUtil.INSTANCE.hexToByteArr(body)));
    }

    @Test
    public void framesCarryHeaderLengthAndCrc16() {
        assertEquals(0x4B37, Crc16.INSTANCE.calculate("123456789".getBytes()));
        String open = builder.buildCommand("01", 2, 5);
        assertEquals(frame("40809603010104"), open);
        assertEquals(open, ReplyParser.INSTANCE.checkCrc(open));
        assertEquals("FF", builder.buildCommand("02", 0x100, 1).substring(10, 12));
        // noise before the header is cut off by buildFromReply
        assertEquals(open, builder.buildFromReply("00" + open));
    }

    @Test
    public void repliesParseOnlyWhenWholeAndUnbroken() {
        ReplyParser p = ReplyParser.INSTANCE;
        String aa = frame("40809604AA0104FF");
        assertEquals(0, p.parseAaResponse(2, 5, p.checkCrc(aa)));
        String badCrc = aa.substring(0, aa.length() - 1) + (aa.endsWith("0") ? "1" : "0");
        assertEquals("", p.checkCrc(badCrc));
        assertEquals(-1, p.parseAaResponse(2, 5, p.checkCrc(badCrc)));
        assertEquals("", p.checkCrc("40809604AA01"));        // short frame
        assertEquals("", p.checkCrc(aa.substring(0, 18)));   // shorter than its length byte
        assertEquals(1, p.parseCcStatus(2, 5, p.checkCrc(frame("40809604CC010400"))));
        // a broken 05 reply is refused like the others, not read past its end
        assertEquals(-1, p.parseEeResponse(2, p.checkCrc(badCrc)));
    }

    /** Answers each frame with the next canned reply. */
    static class ScriptedPort implements BaseIOInterface {
        final List<String> replies = new ArrayList<>();
        final List<String> sent = new ArrayList<>();
        private byte[] pending = new byte[0];

        public void clearBuffer() { pending = new byte[0]; }

        public void sendData(byte[] data, int length) {
            sent.add(DataConvertUtil.INSTANCE.bytesToHex(data));
            if (!replies.isEmpty()) pending = DataConvertUtil.INSTANCE.hexToByteArr(replies.remove(0));
        }

        public int recvData(byte[] buffer, int offset) {
            int n = Math.min(pending.length, buffer.length - offset);
            System.arraycopy(pending, 0, buffer, offset, n);
            pending = new byte[0];
            return n;
        }
    }

    @Test
    public void aBrokenReplyIsAskedForOnceMore() {
        String good = frame("40809604AA0104FF");
        String bad = good.substring(0, good.length() - 2) + "00";
        ScriptedPort port = new ScriptedPort();
        port.replies.add(bad);
        port.replies.add(good);
        assertEquals("0", new LockController(port).operateBox(2, 5));
        assertEquals(2, port.sent.size());

        port.sent.clear();
        port.replies.add(bad);
        port.replies.add(bad);
        assertEquals("error:" + bad, new LockController(port).operateBox(2, 5));
        assertEquals(2, port.sent.size());

        // the 05 query is answered but the 02 state read is not: no made-up door states
        port.replies.clear();
        port.replies.add(frame("40809604EE010007"));
        assertEquals("-3", new LockController(port).readFieldText(2));
    }

    @Test
    public void boardNumbersPickThePort() {
        LockBoardDevice first = new LockBoardDevice(Map.of(1, 32, 2, 8)), second = new LockBoardDevice(Map.of(3, 32, 4, 32));
        SerialDevice.attach("/dev/ttyT1", first);
        SerialDevice.attach("/dev/ttyT2", second);
        MultiPortSerialCommands commands = new MultiPortSerialCommands();
        // as BaseBoardService opens them: the main board port, then the second one
        assertEquals(0, commands.openSecondaryPort("/dev/ttyT1"));
        assertEquals(0, commands.openPrimaryPort("/dev/ttyT2"));
        assertEquals(1, commands.openAuxiliaryPort("/dev/ttyT3"));
        commands.setWindow(2, 2);
        assertTrue(commands.isOpen());
        assertEquals("0", commands.readTaggedText(2, 7));
        assertEquals("0", commands.readTaggedText(4, 7));
        assertEquals("-3", commands.readTaggedText(5, 7));
        assertTrue(first.isDoorOpen(2, 7));
        assertTrue(second.isDoorOpen(4, 7));
        assertFalse(first.isDoorOpen(1, 7));
        // desk 2's door states (05, then 02): only its open door 7 reads '0'; shut doors and positions with no lock read '1'
        assertEquals("11111101" + "1".repeat(24), commands.readLabelText(2));
    }
}
