// Tells the page the bridge is ready.
(function () {
  var event = document.createEvent('Event');
  event.initEvent('JSBridgeReady', true, true);
  document.dispatchEvent(event);
})();
