// Browser side of the GoFullScreen replacement: the button's own click asks for full screen.
window.org_vaadin_alump_gofullscreen_FullScreenExtension = function () {
    var connector = this;
    this.getElement(this.getParentId()).addEventListener("click", function () {
        var target = connector.getState().target;
        var element = (target && connector.getElement(target)) || document.documentElement;
        if (document.fullscreenElement) {
            document.exitFullscreen();
        } else {
            element.requestFullscreen();
        }
    });
};
