/*
 * Runs route calculation for the navigation session. It checks origin and destination, sends
 * RouteRequest messages through the host's request queue, and stores the binary replies into the
 * shared session by message type. On failure it rolls back the session's route state. When the
 * current position is needed but not yet available, scheduleRequest shows progress and arms a
 * timer, and onTimer replays the chosen action once a location exists. phase, cancelled, routing
 * and currentRequest coordinate the stop, cancel and finish callbacks with the request that is in
 * flight.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class NavigationController extends Module
        implements RequestListener, ProgressListener, TimerListener {

    private boolean initialized = false;
    public NavigationSession session;
    public NavigationView navigationView;
    public TickTimer timer;
    public RouteConfig routeConfig;
    public boolean enabled = false;
    public RouteResult routeResult;
    public boolean tracking = false;

    private boolean followRoute;
    /**
     * Action replayed by onTimer, set by scheduleRequest.
     */
    private byte routeMode;
    /**
     * Type of the last binary reply; onRequestFinished reads it to decide whether to finish the
     * route data.
     */
    private byte lastMessageType;
    public boolean pendingStop = false;
    public byte previousState;
    /**
     * 0 while waiting on the location timer and 1 once a request has been sent; handleStop acts
     * differently in each.
     */
    private byte phase;
    /**
     * -1 until setBackoff is first called; both values are copied into every request built by
     * createRouteRequest.
     */
    private int backoffDelay;
    private int minDelay;
    private RouteRequest currentRequest;
    public boolean cancelled;
    public int requestCounter;
    public int retryCount;

    public boolean routing;

    public int segmentIndex = 0;

    public boolean restartOnResume;

    /**
     * The id argument is not used; the module always registers as 400.
     */
    public NavigationController(int id, AppHost host) {
        super(400, host);

        String percentageStr = super.host.getProperty("RR_EDGE_INDEX_PRECENTAGE");
        if (percentageStr != null) {
            Integer.parseInt(percentageStr);
        }
        // -1 marks the backoff values as not yet set for setBackoff.
        backoffDelay = -1;
        minDelay = -1;
    }

    /**
     * Creates the view lazily on first use and gives it this controller; each call also activates
     * it and replaces routeResult with a fresh one from routeConfig.
     */
    public final void ensureSession() {
        if (navigationView == null) {
            navigationView = new NavigationView(402, super.host);
            navigationView.setController(this);
        }
        navigationView.activate();
        routeResult = routeConfig.createResult();
    }

    public final void startNavigation(boolean qualityFallback) {
        // The old state is saved before marking the session as calculating (1), so a rejected or
        // failed request can restore it.
        previousState = session.routeState;
        session.routeState = 1;

        // 0 sends at once, -1 waits for a location through the timer with restart set, and -2
        // undoes the state change.
        switch (validateRoute(session.currentPosition, session.destination)) {
            case 0:
                restartNavigation(qualityFallback, Settings.gpsNavigation);
                break;
            case -2:
                if (session.routeState == 1) {
                    session.routeState = previousState;
                }
                break;
            case -1:
                scheduleRequest(true, qualityFallback, Settings.gpsNavigation);
                break;
        }
    }

    /**
     * Returns 0 when the route can be requested now, -1 when it should wait for a location, and -2
     * when it is refused. Only the first failing check counts. An alert appears only when a
     * message was chosen, so the GPS-mode refusal at the end returns -2 silently.
     */
    public byte validateRoute(Location source, Location target) {
        byte errorCode = 0;
        String errorMessage = null;

        // Validate source
        if (source.index == -1) {
            errorMessage = StringTable.getString(82);
            errorCode = -2;
        }
        // Validate target
        else if (target.index == -1) {
            errorMessage = StringTable.getString(83);
            errorCode = -2;
        }
        // Source and target must be different
        else if (source.isSame(target)) {
            errorMessage = StringTable.getString(84);
            errorCode = -2;
        }
        // Either point is the current position: the location must be available
        else if (source.isSame(session.currentPosition) || target.isSame(session.currentPosition)) {
            if (!Settings.gpsNavigation) {
                boolean available = super.host.isLocationAvailable(false);
                if (!available) {
                    // Without GPS navigation, status 1 of the position source means the request
                    // waits (-1); any other status refuses it with an alert.
                    if (session.positionSource.getStatus() != 1) {
                        errorMessage = StringTable.getString(78);
                        errorCode = -2;
                    } else {
                        errorCode = -1;
                    }
                }
            } else {
                boolean available = super.host.isLocationAvailable(true);
                if (!available) {
                    errorCode = -2;
                }
            }
        }

        if (errorMessage != null) {
            super.host.showAlert(null, errorMessage, 4);
        }
        return errorCode;
    }

    public void requestRoute(Location source, Location target, boolean followRoute) {
        if (navigationView != null) {
            navigationView.resetProgress();
        }
        sendRouteRequest(source, target, (byte) 0, followRoute);
    }

    /**
     * Stores the action and its arguments for onTimer and puts phase at 0, so a stop before the
     * timer fires only cancels the timer. The check for a location starts after one second.
     */
    public void scheduleRequest(boolean restart, boolean qualityFallback, boolean followRoute) {
        int mode;
        if (restart) {
            // routeMode selects the action in onTimer. 0 requests a route between the
            // selected points, and 1 or 2 restart navigation with the quality flag false or true.
            mode = qualityFallback ? 2 : 1;
        } else {
            mode = 0;
        }
        routeMode = (byte) mode;
        this.followRoute = followRoute;
        phase = 0;

        super.host.showProgress(this, StringTable.getString(148));
        TimerScheduler.schedule(timer, this, 1000);
    }

    private void restartNavigation(boolean qualityFallback, boolean followRoute) {
        super.host.resetLayer(2);
        if (navigationView != null) {
            navigationView.hideRoute();
        }
        if (!routing) {
            cancelRequest();
        }
        if (navigationView != null) {
            navigationView.resetProgress();
        }
        // The flag is inverted into the request mode. Tracing routeMode 2 from scheduleRequest:
        // onTimer calls restartNavigation(true, ...), which sends mode 1.
        int mode = qualityFallback ? 1 : 2;
        sendRouteRequest(session.currentPosition, session.destination, (byte) mode, followRoute);
    }

    private void sendRouteRequest(Location source, Location target, byte mode, boolean followRoute) {
        // Time and pending endpoints are recorded before the routing check, so they are updated
        // even when no request is sent.
        session.requestTime = System.currentTimeMillis();
        session.pendingOrigin = source;
        session.pendingDestination = target;

        // While an action started by sendRouteAction holds routing, no new route request is sent
        // and the progress display is left alone.
        if (!routing) {
            // Modes 1 and 2 are navigation restarts and play a sound; mode 0 is a plain route
            // between selected points and additionally shows layer 2 and starts a statistics
            // session.
            boolean isRoute = (mode == 1) || (mode == 2);
            if (isRoute) {
                super.host.playSound(12);
            }
            phase = 1;

            String displayText = null;
            if (isRoute) {
                displayText = StringTable.getString(138);
            } else if (DeviceConfig.trafficSupported && Settings.trafficEnabled) {
                displayText = StringTable.getString(159);
                if (Settings.trafficDisabled) {
                    displayText = displayText + " (TRAFFIC DISABLED)";
                }
            } else {
                displayText = StringTable.getString(158);
            }
            if (displayText == null && isRoute) {
                displayText = StringTable.getString(138);
            }

            super.host.showProgress(this, displayText);
            createRouteRequest(source, target, mode, followRoute, false);

            switch (mode) {
                case 0:
                    super.host.showLayer(2);
                    if (super.host.statistics != null) {
                        super.host.statistics.startSession();
                    }
                    if (super.host.statistics != null) {
                        if (followRoute) {
                            super.host.statistics.logEvent(8, 1);
                        } else {
                            super.host.statistics.logEvent(8, 0);
                        }
                    }
                    break;
                case 1:
                    if (super.host.statistics != null) {
                        super.host.statistics.logAction(7);
                    }
                    break;
                case 2:
                    if (super.host.statistics != null) {
                        super.host.statistics.logAction(12);
                    }
                    break;
            }
        }
    }

    /**
     * Only replies to message type 4 requests are handled. The message type picks what the payload
     * holds: 18 route metadata, 5 the main route, 6, 30 and 36 further route parts, and 33 a
     * details form when traffic is supported.
     */
    public final void onBinaryMessage(Message request, byte messageType, byte[] payload) {
        lastMessageType = messageType;

        if (request.getMessageType() != 4) {
            return;
        }

        if (messageType == 18) {
            byte calcType = ((RouteRequest) request).calcType;
            ensureSession();
            if (calcType == 7) {
                navigationView.extendedProvider = true;
            }

            // Payload layout read here: a short count of segment flag bytes, an int refresh
            // interval in seconds, a critical-mode byte, an int that is skipped, and a byte count
            // of UTF address strings. A read failure stops parsing, and fields read before it keep
            // their new values.
            ByteArrayInputStream bais = new ByteArrayInputStream(payload);
            DataInputStream stream = new DataInputStream(bais);
            try {
                short segmentCount = stream.readShort();
                session.segmentFlags.removeAllElements();
                for (short i = 0; i < segmentCount; i++) {
                    session.segmentFlags.addElement(new Byte(stream.readByte()));
                }

                // Refresh interval in seconds, at least one minute
                int refreshSeconds = stream.readInt();
                if (refreshSeconds < 60) {
                    // A server value of 30 becomes 60, giving a refresh interval of 60000 ms.
                    refreshSeconds = 60;
                }
                Config.refreshIntervalMs = refreshSeconds * 1000;

                byte criticalMode = stream.readByte();

                if (DeviceConfig.trafficSupported) {
                    session.trafficCritical = criticalMode != 2;
                }

                if (calcType == 0) {
                    super.host.showStatus(3, StringTable.getString(137));
                    navigationView.setTrafficMode(criticalMode);
                }

                stream.readInt();
                // The count is a signed byte; zero or a negative count leaves the previous
                // addresses in place.
                int addressCount = stream.readByte();

                if (addressCount > 0) {
                    session.addresses = new String[addressCount];
                    for (int i = 0; i < addressCount; i++) {
                        session.addresses[i] = stream.readUTF();
                    }
                }
            } catch (IOException e) {
            }
            return;
        }

        if (messageType == 5) {
            session.routeCount++;
            // Old cache and route state are cleared before part 1 is loaded. The pending endpoints
            // then become the session's route endpoints, and state 2 marks the route as received.
            routeConfig.cache.clear();
            clearRouteState();

            session.routeData.load(1, payload);
            session.routeOrigin = session.pendingOrigin;
            session.destination = session.pendingDestination;

            // A request sent with followRoute switches the app into GPS navigation and flags the
            // mode change for the session.
            if (((RouteRequest) request).followRoute && !Settings.gpsNavigation) {
                Settings.gpsNavigation = true;
                session.modeChanged = true;
            }
            session.routeState = 2;
            navigationView.showRoute();
        } else if (messageType == 6) {
            session.routeData.load(2, payload);
        } else if (messageType == 30) {
            session.routeData.load(3, payload);
        } else if (messageType == 36) {
            session.routeData.load(4, payload);
        } else if (DeviceConfig.trafficSupported && messageType == 33) {
            ensureSession();
            try {
                super.host.playSound(23);
                // The detail form's action is 0 for calculation type 0 and the shared details
                // action otherwise; it is set before parsing.
                int actionCode = ((RouteRequest) request).calcType == 0 ? 0 : ActionCodes.detailsAction;
                navigationView.detailsForm.action = actionCode;
                navigationView.detailsForm.parse(payload);
                super.host.hideProgress(false);
                super.host.showScreen(405, navigationView.detailsForm);
            } catch (IOException e) {
            }
        }
    }

    public final void onMessageError(Message request, byte errorCode, String errorMessage) {
        // Dialogs gets the first chance to handle the error for any request type; if it does, no
        // rollback or alert happens here.
        if (Dialogs.handleCommand(errorCode, request, this)) {
            return;
        }

        if (request.getMessageType() != 4) {
            return;
        }

        if (navigationView != null) {
            navigationView.resetProgress();
        }

        // Error -34 turns realtime data off in the settings, disables that setting's control and
        // records that it was rejected.
        if (errorCode == -34) {
            Settings.realtimeData = false;
            SettingsModule settingsForm = (SettingsModule) super.host.getModule(5);
            settingsForm.setEnabled(false);
            Settings.realtimeDataRejected = true;
        }

        // A calculating session returns to its state from before the request, and a session that
        // had already received a route drops to 0.
        if (session.routeState == 1) {
            session.routeState = previousState;
        } else if (session.routeState == 2) {
            session.routeState = 0;
        }

        // Errors -40, -41 and -42 also tear the route down through cancelRoute, including leaving
        // GPS navigation.
        if (errorCode == -40 || errorCode == -41 || errorCode == -42) {
            cancelRoute(true);
        }

        super.host.hideProgress(false);
        String value = Dialogs.getErrorText(errorCode, errorMessage);
        super.host.showAlert(null, value, 4);
    }

    public final byte getStatus() {
        return session.routeStatus.code;
    }

    public final void onIdle() {
    }

    public final void onRequestFinished(Message request) {
        // A cancelled request is dropped without finishing the route data.
        if (cancelled) {
            currentRequest = null;
            return;
        }
        if (request.getMessageType() != 4) {
            return;
        }
        // After a type 17 or 33 reply, currentRequest is kept and the route data is not finished.
        if (lastMessageType == 17 || lastMessageType == 33) {
            return;
        }
        currentRequest = null;
        session.routeData.finish(true);
    }

    public final void setActive(boolean active) {
        navigationView.setActive(active);
    }

    /**
     * Clears routing first, so sendRouteRequest is no longer blocked. Route data is cleared while
     * holding its lock. GPS navigation is switched off only after the lock is released, together
     * with restarting the tracker and taking the current position as the selected origin.
     */
    public final void cancelRoute(boolean fullReset) {
        routing = false;
        restartOnResume = false;
        cancelRequest();
        if (navigationView != null) {
            navigationView.hideRoute();
        }

        TextModule textForm = (TextModule) super.host.getModule(101);
        textForm.attachedView = null;

        synchronized (session.routeData) {
            session.addresses = null;
            session.routeState = 0;
            if (Settings.gpsNavigation) {
                ((GpsPositionSource) session.positionSource).stop();
            }
            routeConfig.cache.clear();
            clearRouteState();
        }

        if (Settings.gpsNavigation) {
            Settings.gpsNavigation = false;
            session.modeChanged = true;
            session.tracker.restart();
            session.selectedOrigin = session.currentPosition;
        }
    }

    private void clearRouteState() {
        // Holds the route data lock, so readers synchronized on it never see the data cleared but
        // the overlay not yet reset.
        synchronized (session.routeData) {
            session.routeData.clear(true);
            session.overlay.reset();
            if (navigationView != null) {
                navigationView.resetProgress();
            }
            session.activeSegment = -100;
        }
    }

    /**
     * In phase 0 the timer is cancelled and the state restored at once. In phase 1 only a flag is
     * set and a status shown, and a second call while the flag is still set does nothing.
     * askToSave is not read.
     */
    public final void handleStop(boolean askToSave) {
        if (phase == 0) {
            session.routeState = previousState;
            TimerScheduler.cancel(timer);
            super.host.hideProgress(true);
            cancelRequest();
        } else if (phase == 1) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            super.host.showStatus(3, StringTable.getString(147));
            pendingStop = true;
        }
    }

    void createRouteRequest(Location source, Location target, byte calcType, boolean followRoute, boolean fullDetail) {
        // The calculation type is also recorded on the host's route info before the request is
        // built.
        super.host.routeInfo.calcType = calcType;

        ProviderInfo provider = new ProviderInfo();
        session.fillProviderInfo(provider);

        currentRequest = new RouteRequest();
        currentRequest.routeType = Settings.routeType;
        currentRequest.useTraffic = Settings.trafficEnabled && !Settings.trafficDisabled;
        currentRequest.avoidHighways = Settings.avoidHighways;
        currentRequest.calcType = calcType;
        currentRequest.realtimeData = Settings.realtimeData;
        currentRequest.detailLevel = routeConfig.detailLevel;
        // The full detailLevel is used when fullDetail is true, otherwise reducedDetailLevel.
        currentRequest.requestedDetail = fullDetail ? routeConfig.detailLevel : routeConfig.reducedDetailLevel;
        currentRequest.maxAlternatives = routeConfig.maxAlternatives;
        currentRequest.providerId = provider.providerId;
        currentRequest.origin = source;
        currentRequest.destination = target;
        currentRequest.clientId = super.host.getClientId();
        currentRequest.startOffset = 0;
        currentRequest.endOffset = 0;
        currentRequest.vehicleType = Settings.vehicleType;
        currentRequest.backoffDelay = backoffDelay;
        currentRequest.minDelay = minDelay;
        currentRequest.followRoute = followRoute;
        currentRequest.avoidTolls = Settings.avoidTolls;

        // Reset just before submitting, so the finish callback for this request is not treated as
        // cancelled.
        cancelled = false;
        currentRequest.completed = false;

        super.host.getRequestQueue().submit(currentRequest, this, 50);
    }

    public final void sendRouteAction(byte actionType, byte calcType, boolean routing) {
        // The previous request is cancelled and replaced, but its followRoute choice carries over
        // into the action request.
        RouteRequest previousRequest = currentRequest;

        super.host.getRequestQueue().cancel(currentRequest);
        currentRequest = new RouteRequest();

        if (previousRequest != null) {
            currentRequest.followRoute = previousRequest.followRoute;
        }
        currentRequest.actionType = actionType;
        currentRequest.calcType = calcType;

        // When routing is true, it blocks sendRouteRequest until cancelRoute clears it.
        this.routing = routing;
        restartOnResume = routing;

        super.host.getRequestQueue().submit(currentRequest, this, 50);

        switch (calcType) {
            case 6:
                if (super.host.statistics != null) {
                    super.host.statistics.logAction(11);
                }
                break;
            default:
                if (super.host.statistics != null) {
                    super.host.statistics.logAction(10);
                }
                break;
        }
    }

    public final void cancelRequest() {
        // Sets cancelled before dropping the request, so a finish callback that still arrives
        // clears currentRequest instead of finishing route data.
        if (currentRequest != null) {
            cancelled = true;
            super.host.getRequestQueue().cancel(currentRequest);
            currentRequest = null;
        }
    }

    public final void releaseRequest() {
        // Only re-queues the current request with value 10; it does not clear currentRequest.
        super.host.getRequestQueue().reschedule(currentRequest, 10);
    }

    /**
     * Returns true to keep waiting until event 1 arrives while a location is available. Then
     * progress is hidden and the action stored by scheduleRequest is replayed once.
     */
    public final boolean onTimer(int event) {
        boolean keepWaiting = true;
        if (event == 1 && super.host.isLocationAvailable(false)) {
            keepWaiting = false;
            super.host.hideProgress(false);
            switch (routeMode) {
                case 0:
                    requestRoute(session.selectedOrigin, session.selectedDestination, followRoute);
                    break;
                case 1:
                    restartNavigation(false, followRoute);
                    break;
                case 2:
                    restartNavigation(true, followRoute);
                    break;
            }
        }
        return keepWaiting;
    }

    /**
     * The first call sets backoffDelay to 120 and minDelay to increment. Later calls hold
     * backoffDelay at 120 or less and keep minDelay at the smallest increment seen: increments 30,
     * 20, 40 give minDelay 30, 20, 20. initialDelay is not read.
     */
    public final void setBackoff(int initialDelay, int increment) {
        if (backoffDelay == -1) {
            backoffDelay = 120;
            minDelay = increment;
        } else {
            if (backoffDelay > 120) {
                backoffDelay = 120;
            }
            if (minDelay > increment) {
                minDelay = increment;
            }
        }
    }
}
