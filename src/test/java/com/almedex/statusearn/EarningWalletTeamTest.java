/*
 * Drives the earnings, team, wallet, redeem and wallet-history screens through MainActivity's
 * drawer and checks what each shows against the seeded server data. Each test opens the main
 * screen, clicks a drawer item and casts the fragment it returns. Because fetches are
 * asynchronous, each test then polls with waitFor until the list or the empty image settles.
 * Server failures are provoked by rewriting the stored user id with setUserId before the screen
 * fetches; restoring it before Retry shows that the fetch runs again. The private helpers read
 * list rows as text, test the latest Robolectric dialog and press a plan's Get button, so the
 * redeem tests rely on the wallet list being laid out when get is called.
 */
package com.almedex.statusearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.RedeemDialog;
import app.referral.ui.EarningFragment;
import app.referral.ui.NetworkFragment;
import app.referral.ui.WalletFragment;
import app.referral.ui.WithdrawHistoryFragment;

import com.almedex.statusearn.activity.MainActivity;
import com.almedex.statusearn.other.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Earnings, wallet, redeem, wallet history and team screens, opened from the drawer. */
public class EarningWalletTeamTest extends AppTestBase {

  @Test
  public void earningsListFetchedRows() {
    MainActivity main = openMain();
    EarningFragment earnings = (EarningFragment) clickDrawerItem(main, R.string.nav_earning);
    // Visibility is the signal that the fetch has bound its rows; reading rows before that would
    // see none.
    waitFor(() -> earnings.recyclerView.getVisibility() == View.VISIBLE);
    // One row is expected, its three texts compared as strings in the order the row lays them out.
    assertEquals(Arrays.asList(Arrays.asList("2021-03-01", "100", "20")), rows(earnings.recyclerView));
    assertEquals(View.GONE, earnings.noRecordsImage.getVisibility());
  }

  @Test
  public void earningsServerErrorOffersRetryThatLoadsAgain() {
    MainActivity main = openMain();
    setUserId(99); // a user the server does not know
    EarningFragment earnings = (EarningFragment) clickDrawerItem(main, R.string.nav_earning);
    // The failure reaches the user as a dialog carrying the server's message and a Retry button,
    // while the list stays hidden.
    waitFor(() -> dialogShows("Retry"));
    assertTrue(lastDialogTexts().contains("Unknown user"));
    assertEquals(View.GONE, earnings.recyclerView.getVisibility());
    // A known id is put back before Retry, so a second request can succeed; a result reused from
    // the failed call would leave the list hidden.
    setUserId(1);
    clickInLastDialog("Retry");
    waitFor(() -> earnings.recyclerView.getVisibility() == View.VISIBLE);
    assertEquals(1, rows(earnings.recyclerView).size());
  }

  @Test
  public void teamListsReferredUsersInGrid() {
    MainActivity main = openMain();
    NetworkFragment team = (NetworkFragment) clickDrawerItem(main, R.string.nav_team);
    waitFor(() -> team.recyclerView.getVisibility() == View.VISIBLE);
    assertEquals(Arrays.asList(Arrays.asList("Meera Shah")), rows(team.recyclerView));
    // The team list is a grid of two columns.
    assertEquals(2, ((GridLayoutManager) team.recyclerView.getLayoutManager()).getSpanCount());
    assertEquals(View.GONE, team.noRecordsImage.getVisibility());
  }

  @Test
  public void teamServerErrorOffersRetryThatLoadsAgain() {
    MainActivity main = openMain();
    setUserId(99);
    NetworkFragment team = (NetworkFragment) clickDrawerItem(main, R.string.nav_team);
    waitFor(() -> dialogShows("Retry"));
    assertTrue(lastDialogTexts().contains("Unknown user"));
    setUserId(1);
    clickInLastDialog("Retry");
    waitFor(() -> team.recyclerView.getVisibility() == View.VISIBLE);
    assertEquals(Arrays.asList(Arrays.asList("Meera Shah")), rows(team.recyclerView));
  }

  /** The seeded second user has no earnings, referrals or withdrawals. */
  @Test
  public void newUserSeesEmptyEarningsTeamAndWalletHistory() {
    // This user replaces openMain's default one, so each fetch below comes back empty.
    MainActivity main = mainOpenedBy(storeUserAndStart(2, "Meera Shah", "meera@example.com", "meera-google-1002", "MEER1002", "RAVI1001"));
    EarningFragment earnings = (EarningFragment) clickDrawerItem(main, R.string.nav_earning);
    // For an empty result the list stays GONE and the no-records image appears instead, so waiting
    // on the image covers the fetch.
    waitFor(() -> earnings.noRecordsImage.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, earnings.recyclerView.getVisibility());
    NetworkFragment team = (NetworkFragment) clickDrawerItem(main, R.string.nav_team);
    waitFor(() -> team.noRecordsImage.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, team.recyclerView.getVisibility());
    // No wait is needed here: the empty text is already the view's only text once the drawer click
    // returns.
    WithdrawHistoryFragment history = (WithdrawHistoryFragment) clickDrawerItem(main, R.string.nav_wallet_history);
    assertEquals(Arrays.asList("No Withdrawals Yet"), texts(history.getView()));
  }

  @Test
  public void walletHistoryShowsRupeesAndStatus() {
    MainActivity main = openMain();
    WithdrawHistoryFragment history = (WithdrawHistoryFragment) clickDrawerItem(main, R.string.nav_wallet_history);
    // date, rupees of plan 1, number, status, (unused message)
    assertEquals(Arrays.asList(Arrays.asList("2021-03-02 10:15:00", "10", "9876543210", "approved", "")),
        rows(history.recyclerView));
    assertEquals(View.GONE, history.emptyView.getVisibility());
  }

  /** Plans are listed; Get opens the redeem dialog at a balance equal to the cost, not below. */
  @Test
  public void walletListsPlansAndGetChecksBalance() {
    MainActivity main = openMain();
    // The balance is written straight into the local database before the wallet opens, and 1000
    // sits exactly at the middle plan's cost.
    Constants.database.updateBalance(1000);
    WalletFragment wallet = (WalletFragment) clickDrawerItem(main, R.string.nav_wallet);
    List<List<String>> rows = rows(wallet.recyclerView);
    // Texts keep the trailing spaces and the " / - " suffix as the rows format them; the plans
    // cost 500, 1000 and 2500 coins.
    assertEquals(Arrays.asList(Arrays.asList("500 ", "10 / - ", "Get"), Arrays.asList("1000 ", "25 / - ", "Get"),
        Arrays.asList("2500 ", "70 / - ", "Get")), rows);
    // Row 1 costs 1000 against a balance of 1000, and equal is enough to open the redeem dialog.
    RedeemDialog redeem = get(wallet, 1);
    assertEquals("The Withdrawl of 1000 Coins for 25 Rupees.", redeem.titleView.getText().toString());
    // Row 2 costs 2500, more than 1000, so Get shows a plain notice instead and get returns null,
    // which is ignored here.
    redeem.cancelButton.performClick();
    get(wallet, 2);
    assertTrue(dialogShows("Not Enough Coins"));
  }

  /** Only a 10-digit number posts; the reply updates balance, coins text and wallet history. */
  @Test
  public void redeemNeedsTenDigitsThenPostsAndUpdates() {
    MainActivity main = openMain();
    RedeemDialog redeem = get((WalletFragment) clickDrawerItem(main, R.string.nav_wallet), 0);
    // A 9-digit and an 11-digit number both fail the length check.
    for (String number : new String[] {"987654321", "98765432101"}) {
      redeem.paytmNumber.setText(number);
      redeem.okButton.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("Plz Enter Correct Paytm Number", redeem.paytmNumber.getError().toString());
      // The redeem dialog staying the latest shows that no loader or reply dialog opened, so
      // nothing was posted.
      assertTrue(ShadowDialog.getLatestDialog() == redeem); // no request, so no loader
    }
    redeem.paytmNumber.setText("9123456780");
    redeem.okButton.performClick();
    waitFor(() -> dialogShows("Ok"));
    assertTrue(lastDialogTexts().contains("Withdrawal of 10 Rupees requested"));
    // Starting from 1200, plan 0 at 500 coins leaves 700, which is both stored and shown on the
    // main screen's coin counter.
    assertEquals("700", Constants.database.getUserField("finalbalance"));
    assertEquals("700", main.coinsText.getText().toString());
    clickInLastDialog("Ok");
    assertEquals("Withdrawl Successfull", ShadowToast.getTextOfLatestToast());
    assertTrue(!redeem.isShowing());
    WithdrawHistoryFragment history = (WithdrawHistoryFragment) clickDrawerItem(main, R.string.nav_wallet_history);
    // Row 0 is the seeded approved withdrawal, so the new request is row 1; its first text, the
    // date, is skipped.
    List<String> added = rows(history.recyclerView).get(1);
    assertEquals(Arrays.asList("10", "9123456780", "pending"), added.subList(1, 4));

    // Cancel on a success result still reports the withdrawal as made.
    RedeemDialog again = get((WalletFragment) clickDrawerItem(main, R.string.nav_wallet), 0);
    // The 700 left still covers plan 0's 500 coins, so Get opens the redeem dialog again.
    again.paytmNumber.setText("9123456780");
    again.okButton.performClick();
    waitFor(() -> dialogShows("Ok"));
    clickInLastDialog("Cancel");
    assertEquals("Withdrawl Successfull", ShadowToast.getTextOfLatestToast());
  }

  /** A stale stored balance lets the dialog post a withdrawal that the server refuses. */
  @Test
  public void redeemServerErrorOffersRetry() {
    MainActivity main = openMain();
    // The 5000 stored locally passes the dialog's 2500-coin check while the server still holds
    // 1200, so the server refuses.
    Constants.database.updateBalance(5000);
    RedeemDialog redeem = get((WalletFragment) clickDrawerItem(main, R.string.nav_wallet), 2);
    redeem.paytmNumber.setText("9123456780");
    redeem.okButton.performClick();
    waitFor(() -> dialogShows("Retry"));
    // The first error dialog is kept so the wait below can tell a new one apart from it.
    Dialog first = ShadowDialog.getLatestDialog();
    assertTrue(lastDialogTexts().contains("Not enough coins: 2500 needed, 1200 available"));
    click(first.getWindow().getDecorView(), "Retry");
    // A different latest dialog that again offers Retry shows the retry posted again and failed
    // again.
    waitFor(() -> ShadowDialog.getLatestDialog() != first && dialogShows("Retry"));
    // A refused withdrawal leaves the stored balance untouched and the redeem dialog still open.
    assertEquals("5000", Constants.database.getUserField("finalbalance"));
    assertTrue(redeem.isShowing());
  }

  /** Clicks Get on the plan row; returns the redeem dialog if that opened one. */
  private static RedeemDialog get(WalletFragment wallet, int row) {
    // getChildAt indexes laid-out children, so the row must be on screen; idling the main looper
    // runs the click's posted work before the latest dialog is read.
    wallet.recyclerView.getChildAt(row).findViewById(R.id.btn_get).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Any other dialog, such as the not-enough-coins notice, yields null.
    return dialog instanceof RedeemDialog ? (RedeemDialog) dialog : null;
  }

  private static void setUserId(int id) {
    // Every row of the local user table gets the id; an id the server lacks makes the next fetch
    // fail.
    Constants.database.db.execSQL("UPDATE user SET userid=?", new Object[] {id});
  }

  private static boolean dialogShows(String text) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only the latest dialog counts, and only while showing, so a dismissed earlier dialog with
    // the same text is not matched.
    return dialog != null && dialog.isShowing() && lastDialogTexts().contains(text);
  }

  /** The texts of each row the list shows. */
  private static List<List<String>> rows(RecyclerView list) {
    List<List<String>> rows = new ArrayList<>();
    // Only attached children are read, so rows scrolled off screen are not included.
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(texts(list.getChildAt(i)));
    }
    return rows;
  }
}
