/*
 * Keeps one process-wide binding to a command service in another package and forwards commands to
 * it over AIDL. Commands given to bindCommandService run at once while the connection is live.
 * Otherwise they are queued and a bind is started; onServiceConnected registers this app's
 * callback and then runs the queue in insertion order. Results arrive on a binder thread through
 * CommandCallBackImp and are reposted to the main thread for CommandManager. On disconnect the
 * interface and bound flag are cleared, so the next command queues again and rebinds.
 */
package com.evmerel.account.oauth.base.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evmerel.account.aidl.CommandCallBack;
import com.evmerel.account.aidl.CommandServiceAIDL;
import com.evmerel.account.oauth.util.AppContextHolder;
import com.evmerel.account.oauth.util.MainThreadHandler;
import com.vivo.utils.VALog;

import java.util.ArrayList;
import java.util.List;

public class CommandServiceManager {
    private static final String TAG =  "CommandServiceManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CommandServiceManager sCommandServiceManager;

    /**
     * Null until onServiceConnected and set back to null on disconnect. Callers of doCommand
     * depend on it being non-null.
     */
    private CommandServiceAIDL mCommandServiceAIDL;
    /**
     * Set to true only after the callback is registered and the queue has been drained. If
     * registration throws, it stays false and later commands keep queueing.
     */
    private boolean mIsBound;
    /**
     * Commands waiting for the connection. Each is added to CommandManager and run in
     * onServiceConnected, and the list is then cleared.
     */
    private List<AbsCommand> mPrepareCommands = new ArrayList<>();
    private CommandServiceConnection mCommandServiceConnection = new CommandServiceConnection();
    private CommandCallBackImp mCommandCallBack = new CommandCallBackImp();

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two racing threads from both constructing one.
     */
    public static CommandServiceManager getInstance() {
        if (sCommandServiceManager == null) {
            synchronized (CommandServiceManager.class) {
                if (sCommandServiceManager == null) {
                    sCommandServiceManager = new CommandServiceManager();
                }
            }
        }
        return sCommandServiceManager;
    }

    private CommandServiceManager() {}

    /**
     * With a live connection, the command is registered with CommandManager and run at once.
     * Otherwise it is queued and bindService is called again with the same connection object, so
     * several early commands share one pending connection.
     */
    public void bindCommandService(AbsCommand command) {
        VALog.d(TAG, "bindCommandService");
        if (mIsBound && mCommandServiceAIDL != null) {
            VALog.d(TAG, "Service is Connected");
            CommandManager.getInstance().addCommand(command);
            command.operation();
            return;
        }
        VALog.d(TAG, "Service is not Connected");
        // queued until the service connects
        mPrepareCommands.add(command);
        AppContextHolder.getContext().bindService(getCommandServiceIntent(), mCommandServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Precondition: the service must be connected. Before onServiceConnected, or after a
     * disconnect, mCommandServiceAIDL is null and this call throws NullPointerException. Only
     * RemoteException is caught.
     */
    public void doCommand(String packageName, Bundle bundle) {
        VALog.d(TAG, "doCommand packageName : " + packageName);
        try {
            mCommandServiceAIDL.doCommand(packageName, bundle);
        } catch (RemoteException e) {
            VALog.e(TAG, "",e);
        }
    }

    /**
     * setPackage makes the intent explicit, which Android requires for bindService since API 21.
     * It also limits resolution to that one package.
     */
    private Intent getCommandServiceIntent() {
        Intent intent = new Intent("com.evmerel.account.commandService");
        intent.setPackage("com.evmerel.account");
        return intent;
    }

    /**
     * The remote side calls onResult on a binder thread. The result is reposted to the main-thread
     * handler, so CommandManager.callBackResult runs there.
     */
    private class CommandCallBackImp extends CommandCallBack.Stub {
        @Override
        public void onResult(final String packageName, final Bundle bundle) throws RemoteException {
            VALog.d(TAG, "CommandCallBackImp onResult packageName : " + packageName);
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CommandManager.getInstance().callBackResult(packageName, bundle);
                }
            });
        }
    }

    private class CommandServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VALog.d(TAG, "onServiceConnected");
            mCommandServiceAIDL = CommandServiceAIDL.Stub.asInterface(iBinder);
            try {
                // The callback is registered under this app's package name before any queued
                // command runs, so that results of those commands have somewhere to go.
                mCommandServiceAIDL.registerCommandCallBack(AppContextHolder.getContext().getPackageName(), mCommandCallBack);
                for (AbsCommand command : mPrepareCommands) {
                    CommandManager.getInstance().addCommand(command);
                    command.operation();
                }
                // Reached only if registration and every queued operation succeeded. A
                // RemoteException skips the clear, and the queued commands stay in the list.
                mPrepareCommands.clear();
                mIsBound = true;
            } catch (RemoteException e) {
                VALog.e(TAG, "",e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VALog.d(TAG, "onServiceDisconnected");
            mCommandServiceAIDL = null;
            mIsBound = false;
            CommandManager.getInstance().callBackDisconnected();
        }
    }

}
