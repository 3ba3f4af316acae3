// Opens and closes a collapsible admonition when its heading is clicked.
(function () {
    function toggle(event) {
        var block = event.currentTarget.parentElement;
        if (block.classList.contains("adm-collapsed")) {
            block.classList.remove("adm-collapsed");
            block.classList.add("adm-open");
        } else if (block.classList.contains("adm-open")) {
            block.classList.remove("adm-open");
            block.classList.add("adm-collapsed");
        }
    }

    function attach() {
        var headings = document.querySelectorAll(".adm-block.adm-collapsed > .adm-heading, .adm-block.adm-open > .adm-heading");
        for (var i = 0; i < headings.length; i++) headings[i].addEventListener("click", toggle);
    }

    if (document.readyState === "loading") document.addEventListener("DOMContentLoaded", attach);
    else attach();
})();
