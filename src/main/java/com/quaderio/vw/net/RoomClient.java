/*
 * Connects to one game room through a KryoNet Client and moves messages between that connection
 * and the app's event bus. connect may run only once, from INITIALIZATION: it registers bus
 * listeners, starts the client and performs the blocking connect on a TaskExecutor thread. Network
 * callbacks go through ThreadSafeListener onto the main thread, where received strings are parsed
 * into JsonMessages and queued in the RoomMessageRouter that update drains each frame. Outgoing
 * payloads arrive as NetworkEvents and pass through send, which stamps ids and locale and may
 * delay the write by the network state's retry delay. disconnect stops the client and unregisters
 * from the bus.
 */
package com.quaderio.vw.net;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.quaderio.App;
import com.quaderio.ApiClient;
import com.quaderio.AppConfig;
import com.quaderio.CompressedJsonSerialization;
import com.quaderio.ConnectedMessageHandler;
import com.quaderio.Disposable;
import com.quaderio.EngineContext;
import com.quaderio.EntityHitHandler;
import com.quaderio.EntityManager;
import com.quaderio.Event;
import com.quaderio.Throwables;
import com.quaderio.Functions;
import com.quaderio.InputLock;
import com.quaderio.JoinedMessageHandler;
import com.quaderio.JsonMessage;
import com.quaderio.JsonReader;
import com.quaderio.Locale2;
import com.quaderio.LeftMessageHandler;
import com.quaderio.MessageHandler;
import com.quaderio.NetworkEvent;
import com.quaderio.NetworkStateMonitor;
import com.quaderio.Preconditions;
import com.quaderio.RoomMessageRouter;
import com.quaderio.Scheduler;
import com.quaderio.SetBoundsHandler;
import com.quaderio.TaskExecutor;
import com.quaderio.TrackingManager;
import com.quaderio.Updatable;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.net.NetworkState;
import com.quaderio.settings.PlaceManager;
import com.quaderio.util.Json;
import com.quaderio.vw.net.message.LeftMessage;

import java.io.IOException;
import java.io.Serializable;

public class RoomClient extends Listener implements Updatable, Disposable {
	public static enum ConnectionState {
		INITIALIZATION, CONNECTING, CONNECTED, DISCONNECTED;
		
		/**
		 * Every state except DISCONNECTED counts as active, INITIALIZATION included.
		 */
		public boolean isActive() {
			switch (this) {
				case DISCONNECTED:
					return false;
				default:
					return true;
			}
		}
	}
	
	public static class RoomEvent extends Event {

	}
	
	/**
	 * Published by the debug dialog with clientId "debug", and after a failed connect with the
	 * exception message in clientId.
	 */
	public static class ConnectRequest extends Event {
		public final String clientId;
		public final EngineContext context;
		
		public ConnectRequest(EngineContext context, String clientId) {
			this.context = Preconditions.checkNotNull(context);
			this.clientId = Preconditions.checkNotNull(clientId);
		}
	}

	public final Log log = new Log("Client", true, true, true);
	private Client client;
	private ConnectionState state;
	/**
	 * Volatile because closing is also read on the TaskExecutor thread in connectAsync.
	 */
	private volatile boolean closing;
	private volatile boolean loggedIn;
	private final CompressedJsonSerialization kryo;
	private final Json json;
	private final EngineContext context;
	public final String host;
	public final int port;
	public final String roomId;
	private final RoomMessageRouter messageHandler;
	
	private String clientId; //Only set once
	private Scheduler.DisposeTask timeoutTask;
	
	/**
	 * Used both as the KryoNet client timeout and as the delay of the simulated timeout in
	 * updateTimeout.
	 */
	private int timeoutMs = 1000 * 30;
	
	private final App services = App.getInstance();
	
	public RoomClient(EngineContext context, PlaceManager.RoomInfo room, Functions.Producer<RoomMessageRouter.MessageSink> sinks) {
		this.context = Preconditions.checkNotNull(context);
		
		this.messageHandler = new RoomMessageRouter(sinks);
		this.host = hostOf(room);
		this.port = room.port;
		this.roomId = room.id;
		this.state = ConnectionState.INITIALIZATION;
		this.kryo = new CompressedJsonSerialization();
		this.json = new Json();
		this.json.setIgnoreUnknownFields(true);
		
		// Handlers are added in the constructor, so they are in the router before connect can
		// queue any message.
		registerListeners();
	}
	
	public void dispatch(MessageHandler h) {
		messageHandler.addHandler(h);
	}

	public synchronized void connect(EntityManager world) {
		// Throws unless the state is still INITIALIZATION, so each instance connects at most once.
		checkState(ConnectionState.INITIALIZATION);
		setState(ConnectionState.CONNECTING);
		this.messageHandler.setWorld(world);
		
		log.verbose("Connecting");
		
		registerBusListeners();
		
		// Write and object buffers are 1 MiB each, and kryo serves as the client's serialization.
		this.client = new Client(1024 * 1024, 1024 * 1024, kryo);
		this.client.setTimeout(timeoutMs);
		
		//Listener callbacks are forwarded to the main thread
		client.addListener(new ThreadSafeListener(this));
		client.start();
		
		// In debug mode a dialog decides: one action publishes a ConnectRequest with clientId
		// "debug" and the other runs connectAsync.
		if (ApiClient.debugEnabled) {
			App.getOs().showConfirmDialog("VW connect", "Allow VW to connect", "Fail", "Connect", () -> {
				App.getEventBus().publish(new ConnectRequest(context, "debug"));
			}, this::connectAsync);
		} else {
			connectAsync();
		}
	}
	
	@Override
	public void connected(Connection connection) {
		log.verbose("Connected");
		setState(ConnectionState.CONNECTED);
		
		// In the room: the session logs in (the connectedMessage's handler tells that the world is connected).
		App.getEventBus().publishClass(com.quaderio.RoomEvent.class);
	}
	
	public void close(boolean immediate) {
		if (client != null) {
			// closing is set first so the later disconnected callback skips its input unlock and
			// update stops draining messages. Clearing loggedIn makes reliable NetworkEvents be
			// refused.
			this.closing = true;
			this.loggedIn = false;
			send(new LeftMessage());
			disconnect();
			App.getEventBus().publish(new InputLock(context, true, immediate));
		}
	}
	
	@Override
	public void disconnected(Connection connection) {
		disconnect();
		
		setState(ConnectionState.DISCONNECTED);
		log.verbose("Disconnected");
		
		// Only an unexpected drop publishes this unlock, because close and a failed connect both
		// set closing beforehand.
		if (!closing) {
			App.getEventBus().publish(new InputLock(context, false, true));
		}
	}
	
	@Override
	public void dispose() {
		disconnect();
		
		this.messageHandler.dispose();
		App.getEventBus().unregister(this);
	}
	
	@Override
	public void received(Connection connection, Object object) {
		NetworkState state = services.getTickScheduler().getState();
		// Without signal the message is dropped rather than queued. With a positive retry delay it
		// is handled later, and the delay is divided by 1000 before scheduling (e.g. 250 becomes
		// 0.25).
		if (state.hasSignal()) {
			long delay = state.getRetryDelay();
			if (delay > 0) {
				Scheduler.schedule(new Scheduler.DisposeTask() {

					@Override
					public void run() {
						handleRawMessage(object);
					}

				}, delay / 1000.0f);
			} else {
				handleRawMessage(object);
			}
		}
	}
	
	public void setClientId(String clientId) {
		// clientId can be set once; a second call throws even when it passes the same value.
		if (this.clientId != null) {
			throw new RuntimeException("clientId already set");
		}
		this.clientId = clientId;
	}
	
	@Override
	public void update(float dt) {
		if (!closing) { //No messages while closing
			this.messageHandler.processMessages();
		}
	}
	
	private void registerListeners() {
		dispatch(new ConnectedMessageHandler(this));
		dispatch(new LeftMessageHandler());
		dispatch(new JoinedMessageHandler());
		dispatch(new EntityHitHandler());
		dispatch(new SetBoundsHandler());
	}
	
	private void checkState(ConnectionState required) {
		if (state != required) {
			throw new RuntimeException("Must be in " + required);
		}
	}
	
	private void connectAsync() {
		TrackingManager.track("vw,loading-connect");
		App.getService(TaskExecutor.class).execute(() -> {
			try {
				log.verbose("Starting to connect");
				// Holds the lock only while reading client, so the blocking connect below does not
				// stall threads that send or disconnect.
				final Client connecting;
				synchronized (RoomClient.this) {
					if (client == null) {
						AppUtils.logNonFatal(new IllegalStateException("Unexpected missing Client"));
						throw new IOException("Missing client");
					}
					connecting = client;
				}
				connecting.connect(15000, host, port);
				log.verbose("Connecting begun");
			} catch (final IOException e) {
				// A close while connecting stops the client, which ends the connect; no failure.
				if (closing) {
					return;
				}
				if (AppConfig.isDesktop) {
					Throwables.log(e);
				}
				log.verbose("Connection error");
				ThreadUtils.runOnMainThread(() -> {
					log.verbose("Marking disconnected");
					// Set before disconnected(null) so the failed connection does not publish an input
					// unlock.
					closing = true;
					// Called directly because this lambda already runs on the main thread. Through
					// disconnect, it also stops the client.
					disconnected(null);
					log.verbose("Publishing connection failure");
					App.getEventBus().publish(new ConnectRequest(context, e.getMessage()));
				});
			}
		});
	}
	
	private String hostOf(PlaceManager.RoomInfo room) {
		return room.host;
	}
	
	private void updateTimeout(NetworkState state) {
		// Any pending simulated timeout is cancelled on every network state change before the new
		// state is acted on.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		// this.state is the connection state and the parameter is the network state. Losing signal
		// while active disconnects at once, and a timeout state schedules a disconnect after
		// timeoutMs (30000).
		if (!state.hasSignal() && this.state.isActive()) {
			disconnect();
		} else {
			if (state.isTimeout()) {
				log.warning("Scheduling simulated timeout in " + timeoutMs);
				timeoutTask = new Scheduler.DisposeTask() {

					@Override
					public void run() {
						disconnect();
					}
				};
				Scheduler.schedule(timeoutTask, timeoutMs / 1000.0f);
			}
		}
	}
	
	private void handleRawMessage(Object raw) {
		// Only String payloads are handled: they are parsed as JSON and queued for update to
		// process on the main thread. Other objects are ignored.
		if (raw instanceof String) {
			ObjectMap<String, Object> vals = (ObjectMap<String, Object>) new JsonReader().parse((String) raw);
			messageHandler.enqueue(new JsonMessage(vals));
		}
	}
	
	private boolean send(final Serializable message) {
		if (message instanceof NetworkMessage) {
			// Missing client and room ids are filled from this client, while locale is always
			// overwritten with the current language. The message is changed in place.
			if (((NetworkMessage) message).clientId == null) {
				((NetworkMessage) message).clientId = clientId;
			}
			if (((NetworkMessage) message).roomId == null) {
				((NetworkMessage) message).roomId = roomId;
			}
			((NetworkMessage) message).locale = Locale2.getLanguage();
		}
		// Returns true once the write is handed on, even if it is delayed, or later skipped
		// because the connection is no longer active.
		if (App.getScheduler().getState().hasSignal()) {
			Scheduler.DisposeTask run = new Scheduler.DisposeTask() {
				
				@Override
				public void run() {
					if (state.isActive()) {
						// The lock pairs with disconnect, which clears client under the same
						// monitor.
						synchronized (RoomClient.this) {
							client.sendTCP(message);
						}
					}
				}
			};
			long delay = App.getScheduler().getState().getRetryDelay();
			if (delay > 0) {
				Scheduler.schedule(run, delay / 1000.0f);
			} else {
				run.run();
			}
			return true;
		}
		log.verbose("Could not send message, net state invalid, message=" + message);
		return false;
	}
			
	private void setState(ConnectionState state) {
		this.state = state;
	}
	
	private synchronized void disconnect() {
		if (client != null) {
			App.getEventBus().unregister(this);
			App.getEventBus().unregister(this);
			// client is cleared before stop, so repeated calls, including the one from the
			// disconnected callback, find null and return.
			Client clientToClose = client;
			client = null;
			clientToClose.stop();
		}
	}
	
	private void registerBusListeners() {
		App.getEventBus().register(this, RoomEvent.class, event -> {
			loggedIn = true;
		});
		
		App.getEventBus().register(this, NetworkEvent.class, event -> {
			// Reliable events need both a login and a clientId; without them they are logged and
			// left unsent. event.sent is set only when send returns true.
			if (event.reliable && (!loggedIn || clientId == null)) {
				App.getOs().getLogger().log("requireLogin=>" + event.reliable + " loggedIn=" + loggedIn + " clientId=" + clientId);
				App.getOs().getLogger().log("Cannot send message, not logged in: " + event.payload.getClass().getSimpleName());
			} else {
				if (send(event.payload)) {
					event.sent = true;
				}
			}
		});
		
		App.getEventBus().register(this, NetworkStateMonitor.NetworkStateChangedEvent.class, event -> updateTimeout(event.state));
		App.getEventBus().register(this, NetworkStateMonitor.NetworkResetEvent.class, event -> disconnect());
	}
	
	/**
	 * KryoNet calls listeners from its own update thread. This wrapper reposts each of the three
	 * callbacks to the main thread, so RoomClient handles them there.
	 */
	public static class ThreadSafeListener extends Listener {
		private final Listener delegate;

		public ThreadSafeListener(Listener l) {
			this.delegate = Preconditions.checkNotNull(l);
		}

		@Override
		public void connected(final Connection connection) {
			ThreadUtils.runOnMainThread(() -> delegate.connected(connection));
		}

		@Override
		public void disconnected(final Connection connection) {
			ThreadUtils.runOnMainThread(() -> delegate.disconnected(connection));
		}

		@Override
		public void received(final Connection connection, final Object object) {
			ThreadUtils.runOnMainThread(() -> delegate.received(connection, object));
		}
	}
}
