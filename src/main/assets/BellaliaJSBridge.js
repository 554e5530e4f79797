// Bridge from the bundled pages to the app: JSBridge.call(method, params, callback) loads
// "Bellalia_SimpleBridge:" + the URL-encoded JSON {method, callbackId, params}; the app answers
// through JSBridge.handleMessageFromDC(callbackId, response).
(function () {
  var callbacks = {};
  var nextId = 1;
  window.JSBridge = {
    call: function (method, params, callback) {
      var id = String(nextId++);
      callbacks[id] = callback;
      var msg = JSON.stringify({method: method, callbackId: id, params: params || {}});
      var frame = document.createElement('iframe');
      frame.style.display = 'none';
      frame.src = 'Bellalia_SimpleBridge:' + encodeURIComponent(msg);
      document.documentElement.appendChild(frame);
      setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    },
    handleMessageFromDC: function (callbackId, response) {
      var cb = callbacks[callbackId];
      delete callbacks[callbackId];
      if (cb) { cb(response); }
    }
  };
})();
