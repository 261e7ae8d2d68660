// The results page: the host (JYTouch) hands over markup, the page appends it and asks for more
// when scrolled to its end.
var last = false, loading = false;
function list() { return document.getElementById('list'); }
function clear() { list().innerHTML = ''; last = false; }
function callback(noMore) {
  list().insertAdjacentHTML('beforeend', JYTouch.getNextData());
  JYTouch.hideLoadingGif();
  loading = false;
  last = noMore;
}
function showCategory(category) {
  var items = document.getElementsByClassName('result-item');
  for (var i = 0; i < items.length; i++) {
    var c = items[i].getAttribute('data-category');
    items[i].style.display = (category == -1 || c == String(category)) ? '' : 'none';
  }
}
function showDetail(entryId, entryStr, order) { JYTouch.showDetail(entryId, entryStr, order); }
window.onscroll = function () {
  if (!loading && !last && window.innerHeight + window.scrollY >= document.body.offsetHeight - 20) {
    loading = true;
    JYTouch.loadNext();
  }
};
