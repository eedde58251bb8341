package com.example.diyi.mac.activity.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;

import com.example.diyi.MainScreen;
import com.example.diyi.R;
import com.example.diyi.dialog.PwdTakeFragment;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.start.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cell whose lock does not open: the user reopens it, then confirms that the door stands open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Kiosk.class)
public class PicUpFailedDialogTest {
    @Rule
    public final MainScreen screen = new MainScreen();

    @Test
    public void aLockThatFailsIsReopenedThenTheUserConfirmsThePickup() {
        int cell = MainScreen.freeCell();
        String code = MainScreen.newCode();
        long order = Kiosk.cloud().addDelivery(Kiosk.SN, cell, "YD" + code, "13300000006", code);
        // the kiosk's cell is wired to a lock the board does not have: the board answers "not opened"
        BoxFacade.updateDeskAddress(1, cell, 1, 33);
        screen.activity.showPwdTakeFragment();
        MainScreen.waitFor(() -> screen.fragment() instanceof PwdTakeFragment);
        ((EditText) screen.fragment().getView().findViewById(R.id.edit_passsword)).setText(code);

        PicUpFailedDialog dialog = screen.started(PicUpFailedDialog.class);
        Button reopen = dialog.findViewById(R.id.btn_unopen);
        reopen.performClick();
        MainScreen.waitFor(() -> "重新开箱(1)".equals(reopen.getText().toString()));
        assertEquals("in", Kiosk.cloud().order(order).state);
        MainScreen.pass(1);
        dialog.findViewById(R.id.btn_opened).performClick();
        MainScreen.waitFor(() -> "out".equals(Kiosk.cloud().order(order).state) && dialog.isFinishing());
        assertFalse(MainScreen.isOpen(cell));
    }
}
