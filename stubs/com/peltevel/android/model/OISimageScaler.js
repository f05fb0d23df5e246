// Part of the OIS stand-in: scales the image ad (img#ad) to the page by scaleMode: scale, noasp or original.
function scaleAd() {
    var ad = document.getElementById('ad');
    if (!ad || scaleMode == 'original' || !ad.naturalWidth) return;
    var w = window.innerWidth, h = window.innerHeight;
    if (scaleMode == 'scale') {
        var r = Math.min(w / ad.naturalWidth, h / ad.naturalHeight);
        w = ad.naturalWidth * r;
        h = ad.naturalHeight * r;
    }
    ad.style.width = w + 'px';
    ad.style.height = h + 'px';
}
