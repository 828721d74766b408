/*
 * Launches the game through AppHost, then reads standard input one UTF-8 line at a time and splits
 * each line into words, where double quotes group words. Built-in commands go to AppHost's tap,
 * back, account and permission calls. Any other command is looked up by reflection as a public
 * MainActivity method and invoked with the remaining words as arguments. After every command the
 * host is idled so that started or finished screens settle, and a toast shown by that command is
 * printed. The loop runs as a JUnit test so that Robolectric's runner provides the Android
 * environment, and it ends on "quit" or at end of input.
 */
package com.zentevik.nanse.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The console: launches MainActivity on the Android host and reads one command a line from
 * standard input (see README). Run it through ConsoleMain, never under surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
	private AppHost host;

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to the terminal, so the app's own log lines show up
		// between commands.
		ShadowLog.stream = System.out;
		host = new AppHost();
		System.out.println("game-service server: " + host.server.getBaseUrl());
		host.launch();
		System.out.println("ready. commands: <MainActivity method> [args], screen, tap <id|text>, back, account <email>, grant|deny [permission...], quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// End of input ends the loop just as "quit" does; either way the server is stopped
		// afterwards.
		for (String line; (line = in.readLine()) != null; ) {
			List<String> words = split(line.trim());
			// A blank or all-space line gives no words, so it is skipped without an echo and
			// without idling.
			if (words.isEmpty()) continue;
			String command = words.remove(0);
			System.out.println("> " + line.trim());
			// The count taken before the command tells whether the command showed a new toast,
			// even when that toast's text equals the previous one.
			int toasts = ShadowToast.shownToastCount();
			// An exception from any command is printed and the loop goes on. For example,
			// "account" with no email fails in words.get(0), and a non-number passed for an int
			// parameter fails in Integer.valueOf.
			try {
				// break also skips the idle and the toast check below.
				if (command.equals("quit")) break;
				else if (command.equals("screen")) screen();
				else if (command.equals("tap")) System.out.println(host.tap(String.join(" ", words)) ? "tapped" : "nothing to tap: " + String.join(" ", words));
				else if (command.equals("back")) host.back();
				else if (command.equals("account")) host.addGoogleAccount(words.get(0));
				else if (command.equals("grant") || command.equals("deny")) host.answerPermissions(command.equals("grant"), permissions(words));
				else call(command, words);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			// The host is idled again, because calls that don't idle themselves, such as
			// MainActivity methods and account additions, still need their posted work run.
			host.idle();
			if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + AppHost.lastToast());
		}
		host.stop();
	}

	/** Calls a public method of MainActivity by name, as Unity does. */
	private void call(String name, List<String> args) throws Exception {
		// The first public method, including inherited ones, that matches both the name and the
		// argument count is taken. getMethods gives no fixed order, so with same-count overloads
		// either one may be chosen.
		for (Method method : MainActivity.class.getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size()) continue;
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++) {
				Class<?> type = method.getParameterTypes()[i];
				// Only int and boolean parameters are converted, so "5" becomes 5 for an int, and
				// Boolean.valueOf gives false for any word but "true" in any case. Every other
				// parameter type gets the word as typed.
				values[i] = (type == int.class) ? Integer.valueOf(args.get(i)) : (type == boolean.class) ? Boolean.valueOf(args.get(i)) : args.get(i);
			}
			try {
				Object result = method.invoke(MainActivity.GetInstance(), values);
				System.out.println(method.getReturnType() == void.class ? "called " + name : name + " = " + result);
			} catch (java.lang.reflect.InvocationTargetException e) {
				System.out.println(name + " threw " + e.getCause());
			}
			return;
		}
		// Reached only when no method matched both the name and the argument count.
		System.out.println("no MainActivity method " + name + " with " + args.size() + " arguments");
	}

	private void screen() {
		Activity top = host.top();
		System.out.println("screen: " + (top == null ? "none" : top.getClass().getSimpleName()));
		if (top != null) printViews(top.getWindow().getDecorView(), "  ");
		Dialog dialog = host.dialog();
		if (dialog instanceof AlertDialog) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			System.out.println("dialog: " + (message != null ? message.getText() : ""));
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) System.out.println("  dialog button: " + button.getText());
			}
		}
		System.out.println("last toast: " + AppHost.lastToast());
	}

	private void printViews(View view, String indent) {
		// An invisible view hides its whole subtree; this matches AppHost's findView, so only
		// views that can be tapped are listed.
		if (view.getVisibility() != View.VISIBLE) return;
		String id = AppHost.idName(view);
		String text = (view instanceof TextView) ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view instanceof WebView) text = " " + ((WebView) view).getUrl();
		if (view instanceof CheckBox) text += ((CheckBox) view).isChecked() ? " [x]" : " [ ]";
		// A view with neither an id name nor text prints nothing, but its children are still
		// printed at the same indent, so plain containers add no depth.
		if (id != null || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "") + text);
		// A WebView's children are walked separately below with a deeper indent, so nested web
		// views show up under the one that holds them.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i), indent);
		}
		if (view instanceof WebView) {
			for (int i = 0; i < ((WebView) view).getChildCount(); i++) printViews(((WebView) view).getChildAt(i), indent + "  ");
		}
	}

	private static String[] permissions(List<String> words) {
		String[] permissions = new String[words.size()];
		// A bare name gets the platform prefix: "CAMERA" becomes "android.permission.CAMERA",
		// while a name with a dot is kept as is. No words gives an empty array, which
		// answerPermissions takes to mean the whole pending request.
		for (int i = 0; i < permissions.length; i++) permissions[i] = words.get(i).contains(".") ? words.get(i) : "android.permission." + words.get(i);
		return permissions;
	}

	/** Words split at spaces; "" is an empty word and "a b" one word. */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		// A quote toggles quoting and starts a word, so the line "tap \"Log in\" \"\"" gives tap,
		// Log in and an empty word. A quote in mid-word just joins the text around it, and an
		// unclosed quote runs to the end of the line.
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null) word = new StringBuilder();
			} else if (c == ' ' && !quoted) {
				if (word != null) words.add(word.toString());
				word = null;
			} else {
				if (word == null) word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null) words.add(word.toString());
		return words;
	}
}
