<script type="text/javascript">
// the settings form is sent by its buttons' scripts, never by a plain submit
function checkFormFalse() {
  return false;
}
</script>
